/*
 * Immutable value with the same five fields as the database CityInfoBean. Every field is final and
 * set once by the constructor. The coordinates are kept as strings exactly as given, so no range
 * or number format is checked.
 */
package com.galdarix.uhome.uplus.location.domain.model;

/**
 * A province, city or district of the city list, with its code, names and position.
 */
public class CityInfo {
    private final String cityCode;
    private final String cityName;
    private final String cityPinyin;
    private final String lng;
    private final String lat;

    public CityInfo(String cityCode, String cityName, String cityPinyin, String lng, String lat) {
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.cityPinyin = cityPinyin;
        this.lng = lng;
        this.lat = lat;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityPinyin() {
        return cityPinyin;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }
}
