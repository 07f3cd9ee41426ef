// Stand-in for the AMap (Gaode) location SDK, which no registry serves: receiver of location fixes.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
