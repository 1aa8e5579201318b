/*
 * Setter-only holder; nothing in this class reads the values back. Until set, byLocation is false
 * and the position, city code and names are null. The coordinates are strings, not numbers.
 */
package com.galdarix.uhome.uplus.location.domain.model;

/**
 * Where the user is: position, city and district, and whether it came from positioning.
 */
public class Location {
    private boolean byLocation;
    private String lat;
    private String lng;
    private String cityCode;
    private String cityName;
    private String districtName;

    public void setByLocation(boolean byLocation) {
        this.byLocation = byLocation;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }
}
