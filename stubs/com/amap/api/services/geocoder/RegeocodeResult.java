// Stand-in for the AMap search SDK (com.amap.api:search): the answer to a reverse geocoding query
// (no address when the query failed).
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private final RegeocodeQuery query;
    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
        this.query = query;
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "point=" + query.getPoint() + "#address=" + address;
    }
}
