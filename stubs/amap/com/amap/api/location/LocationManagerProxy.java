// Stand-in for the AMap (Gaode) location SDK, which no registry serves. There is no positioning
// service here: requests are accepted and no fix is ever delivered.
package com.amap.api.location;

import android.content.Context;

public class LocationManagerProxy {

    private static LocationManagerProxy instance;

    private AMapLocationListener listener;
    private boolean gpsEnable = true;

    private LocationManagerProxy() {
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManagerProxy();
        }
        return instance;
    }

    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setGpsEnable(boolean enable) {
        this.gpsEnable = enable;
    }
}
