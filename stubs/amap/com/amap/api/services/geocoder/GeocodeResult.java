// Stand-in for the AMap (Gaode) search SDK, which no registry serves: answer to a GeocodeQuery.
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {

    private final GeocodeQuery query;
    private final List<GeocodeAddress> addressList;

    public GeocodeResult(GeocodeQuery query, List<GeocodeAddress> addressList) {
        this.query = query;
        this.addressList = addressList;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return addressList;
    }
}
