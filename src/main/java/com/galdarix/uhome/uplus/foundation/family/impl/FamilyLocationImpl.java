/*
 * Plain mutable holder behind FamilyLocation. Setters store the city code, latitude and longitude
 * strings as given, and getters return them unchanged. The coordinates get no parsing and no range
 * check, so null or non-numeric text passes straight through.
 */
package com.galdarix.uhome.uplus.foundation.family.impl;

import com.galdarix.uhome.uplus.foundation.family.FamilyLocation;

public class FamilyLocationImpl implements FamilyLocation {

    private String cityCode;

    private String latitude;

    private String longitude;

    @Override
    public String getLongitude() {
        return longitude;
    }

    @Override
    public String getLatitude() {
        return latitude;
    }

    @Override
    public String getCityCode() {
        return cityCode;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
