/*
 * Holds one city-list entry with an area id, Chinese and English names for district, city, place
 * and province, and coordinates. Fields without @SerializedName are read from JSON keys equal to
 * their own names, while four annotated fields read keys one administrative level apart. Only
 * coordinates, names and provinces have setters; ids, districts and cities are set only when the
 * object is parsed.
 */
package com.galdarix.uhome.uplus.location.data.net;

import com.google.gson.annotations.SerializedName;

/**
 * 城市列表中的城市信息
 */

public class UplusCity {
    private int     areaId;
    /**
     * The JSON keys are shifted one level: countryCn fills districtCn and the JSON districtCn
     * fills cityCn, so getDistrictCN returns the country-keyed value and getCityCN the
     * district-keyed one; the English pair works the same way.
     */
    @SerializedName("countryCn")
    private String  districtCn;
    @SerializedName("countryEn")
    private String  districtEn;
    @SerializedName("districtCn")
    private String  cityCn;
    @SerializedName("districtEn")
    private String  cityEn;
    /**
     * Coordinates stay strings as received, so callers needing numbers must parse them and handle
     * a null or malformed value themselves.
     */
    private String  latitude;
    private String  longitude;
    private String  nameCn;
    private String  nameEn;
    private String  provinceCn;
    private String  provinceEn;

    public int getAreaId() {
        return areaId;
    }

    public String getDistrictCN() {
        return districtCn;
    }

    public String getDistrictEN() {
        return districtEn;
    }

    public String getCityCN() {
        return cityCn;
    }

    public String getCityEN() {
        return cityEn;
    }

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

    public String getNameCN() {
        return nameCn;
    }

    public void setNameCN(String nameCn) {
        this.nameCn = nameCn;
    }

    public String getNameEN() {
        return nameEn;
    }

    public void setNameEN(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getProvinceCN() {
        return provinceCn;
    }

    public void setProvinceCN(String provinceCn) {
        this.provinceCn = provinceCn;
    }

    public String getProvinceEN() {
        return provinceEn;
    }

    public void setProvinceEN(String provinceEn) {
        this.provinceEn = provinceEn;
    }

}
