/*
 * Setter-only Gson model. Unset coordinates are 0.0 and are still written, while a null cityCode
 * is left out under Gson's default settings.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.model;

/**
 * Family coordinates and city code, serialized with Gson under the names in
 * JsonKeys.FamilyLocationKeys.
 */
public class FamilyLocationModel {
    private String cityCode;
    private double latitude;
    private double longitude;

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
