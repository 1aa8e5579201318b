// Stand-in for the AMap search SDK (com.amap.api:search): a reverse geocoding query. The stand-in
// search names the place at the point; the radius and the coordinate type only matter to AMap's
// cloud and are kept as given.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;
    private final float radius;
    private final String latLonType;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
        this.latLonType = latLonType;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
