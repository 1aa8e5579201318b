// Stand-in for the AMap search SDK (com.amap.api:search): the place at a point. The stand-in
// search takes its names from the phone's geocoder, as the AMap location stand-in names a fix's
// place (empty where the geocoder names nothing), and its city and area codes from the city list.
package com.amap.api.services.geocoder;

import com.amap.api.location.AMapLocation;

public class RegeocodeAddress {
    private final AMapLocation place;
    private final String cityCode;
    private final String adCode;

    RegeocodeAddress(AMapLocation place, String cityCode, String adCode) {
        this.place = place;
        this.cityCode = cityCode;
        this.adCode = adCode;
    }

    public String getCountry() {
        return place.getCountry();
    }

    public String getProvince() {
        return place.getProvince();
    }

    public String getCity() {
        return place.getCity();
    }

    public String getDistrict() {
        return place.getDistrict();
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public StreetNumber getStreetNumber() {
        return new StreetNumber(place.getStreet(), place.getStreetNum());
    }

    @Override
    public String toString() {
        return getProvince() + getCity() + getDistrict() + "#cityCode=" + cityCode + "#adCode=" + adCode;
    }
}
