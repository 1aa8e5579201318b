/*
 * Implements AddrInfo as a mutable value object of twelve strings, each read through an overriding
 * getter and written through its own setter, with toString listing all of them. Regions run from
 * country through province, city and district to town. Each level is an id and a name, except the
 * country, which has only a code. line1, line2 and postcode complete the street address. No setter
 * checks that ids and names match or that the levels fit together.
 */
package com.galdarix.uhome.uplus.foundation.user.impl;

import com.galdarix.uhome.uplus.foundation.user.AddrInfo;

/**
 * description: 地址信息; plain holder, every field stays null until its setter is called.
 */
public class AddrInfoImpl implements AddrInfo {

    private String countryCode;

    /**
     * Each level keeps an id and a name side by side (provinceId/province, cityId/city,
     * districtId/district, townId/town); setting one leaves its partner unchanged, so callers that
     * change a region must set both.
     */
    private String provinceId;

    private String province;

    private String cityId;

    private String city;

    private String districtId;

    private String district;

    private String townId;

    private String town;

    /**
     * line1 and line2 are free text with no length or format rule here, and line2 may stay null.
     */
    private String line1;

    private String line2;

    private String postcode;

    @Override
    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public String getProvinceId() {
        return provinceId;
    }

    @Override
    public String getProvince() {
        return province;
    }

    @Override
    public String getCityId() {
        return cityId;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getDistrictId() {
        return districtId;
    }

    @Override
    public String getDistrict() {
        return district;
    }

    @Override
    public String getTownId() {
        return townId;
    }

    @Override
    public String getTown() {
        return town;
    }

    @Override
    public String getLine1() {
        return line1;
    }

    @Override
    public String getLine2() {
        return line2;
    }

    @Override
    public String getPostcode() {
        return postcode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setTownId(String townId) {
        this.townId = townId;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    @Override
    public String toString() {
        // Prints every field inside single quotes, so a null shows as countryCode='null' and looks
        // the same as the literal text null; an address with only city set to Paris prints
        // city='Paris' and eleven 'null' entries.
        return "AddrInfoImpl{" +
                "countryCode='" + countryCode + '\'' +
                ", provinceId='" + provinceId + '\'' +
                ", province='" + province + '\'' +
                ", cityId='" + cityId + '\'' +
                ", city='" + city + '\'' +
                ", districtId='" + districtId + '\'' +
                ", district='" + district + '\'' +
                ", townId='" + townId + '\'' +
                ", town='" + town + '\'' +
                ", line1='" + line1 + '\'' +
                ", line2='" + line2 + '\'' +
                ", postcode='" + postcode + '\'' +
                '}';
    }
}
