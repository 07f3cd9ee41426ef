// Stand-in for the AMap (Gaode) 2D map SDK, which no registry serves: a marker on the (undrawn) map.
package com.amap.api.maps2d.model;

public class Marker {

    private final MarkerOptions options;
    private LatLng position;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
