/*
 * Holds the place part of an address as twelve strings: a country code, a postcode, four levels of
 * region each stored as a name and an id, and two free lines. It sits inside AddressData.address
 * and has only plain accessors.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

/**
 * Address part of a user address (user center).
 */
public class AddressUnit {

    /**
     * Kept as a plain string with no format check.
     */
    private String countryCode;

    private String postcode;

    /**
     * Each region level keeps its name and its id in separate fields, and nothing here keeps the
     * two consistent. Setting province does not change provinceId, so update both together when
     * editing.
     */
    private String province;

    private String provinceId;

    private String city;

    private String cityId;

    private String district;

    private String districtId;

    private String town;

    private String townId;

    /**
     * line1 and line2 are free text below the town level. Neither is required, and either may be
     * null.
     */
    private String line1;

    private String line2;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getTownId() {
        return townId;
    }

    public void setTownId(String townId) {
        this.townId = townId;
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }
}
