/*
 * Mutable result of a location lookup with only getters and setters and no checks: strings start
 * null and the three doubles start 0.0 until set. Nothing ties the address fields to the
 * coordinates, so a caller may fill one group and leave the other empty.
 */
package com.galdarix.uhome.uplus.plugins.location;

/**
 * 定位结果：provider, coordinates and altitude, and the address fields (country to street number,
 * POI and AOI names).
 */
public class UpLocation {

    private String provider;
    /**
     * A primitive double cannot be null, so an altitude, latitude or longitude that was never set
     * reads 0.0 and cannot be told apart from a real 0.0.
     */
    private double altitude;
    /**
     * Latitude and longitude are stored as given, with no range check against plus or minus 90 and
     * 180.
     */
    private double latitude;
    private double longitude;
    /**
     * Country down to district are free text exactly as the setter received them; no field is
     * derived from another.
     */
    private String country;
    private String province;
    private String city;
    private String district;
    /**
     * cityCode and adCode are held as text rather than numbers, so any leading zeros and the exact
     * form sent are kept.
     */
    private String cityCode;
    private String adCode;
    private String street;
    /**
     * Held as a String, so a street number such as "12A" fits unchanged.
     */
    private String number;
    /**
     * poiName and aoiName are independent strings; either may be null while the other is set.
     */
    private String poiName;
    private String aoiName;

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getAoiName() {
        return aoiName;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }
}
