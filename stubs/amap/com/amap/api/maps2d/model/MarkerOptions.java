// Stand-in for the AMap (Gaode) 2D map SDK, which no registry serves: how a marker is to be drawn.
package com.amap.api.maps2d.model;

public class MarkerOptions {

    private float anchorU = 0.5f;
    private float anchorV = 1.0f;
    private BitmapDescriptor icon;

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
