// Stand-in for the AMap (Gaode) 2D map SDK, which no registry serves: a map position in degrees.
package com.amap.api.maps2d.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
