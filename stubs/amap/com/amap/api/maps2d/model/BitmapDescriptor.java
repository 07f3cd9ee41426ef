// Stand-in for the AMap (Gaode) 2D map SDK, which no registry serves: a marker icon, here only its
// hue.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {

    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
