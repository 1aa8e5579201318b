// Stand-in for the AMap search SDK (com.amap.api:search): a place found for a name, with its area
// code from the city list.
package com.amap.api.services.geocoder;

public class GeocodeAddress {
    private final String adcode;

    GeocodeAddress(String adcode) {
        this.adcode = adcode;
    }

    public String getAdcode() {
        return adcode;
    }

    @Override
    public String toString() {
        return "adcode=" + adcode;
    }
}
