// Stand-in for the AMap search SDK (com.amap.api:search): a geocoding query, a place's name. The
// city it is to be searched in only narrows AMap's cloud search; the stand-in search finds the
// place by its name alone.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    private final String locationName;
    private final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }

    public String getLocationName() {
        return locationName;
    }

    @Override
    public String toString() {
        return locationName;
    }
}
