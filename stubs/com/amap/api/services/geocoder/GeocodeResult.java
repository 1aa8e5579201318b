// Stand-in for the AMap search SDK (com.amap.api:search): the answer to a geocoding query, the
// places found for its name (none when the query failed or the name names no place).
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {
    private final GeocodeQuery query;
    private final List<GeocodeAddress> addresses;

    GeocodeResult(GeocodeQuery query, List<GeocodeAddress> addresses) {
        this.query = query;
        this.addresses = addresses;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return addresses;
    }

    @Override
    public String toString() {
        return "name=" + query + "#addresses=" + addresses;
    }
}
