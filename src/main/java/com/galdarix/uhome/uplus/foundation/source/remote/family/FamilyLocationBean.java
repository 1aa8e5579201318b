/*
 * Mutable family location with the latitude, longitude and city code all held as text.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

/**
 * Location of a family.
 */
public class FamilyLocationBean {

    /**
     * The coordinates are strings, so no numeric range is enforced; any text is accepted.
     */
    private String latitude;

    private String longitude;

    private String cityCode;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
