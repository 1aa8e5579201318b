/*
 * Three region codes (province, city and district) plus a readable address, all strings and
 * read-only once parsed.
 */
package com.pelvador.sale.network.response;

import java.io.Serializable;

/**
 * The user's region as the live server resolves it from a position; product prices depend on it.
 */
public class LocationResponse implements Serializable {
    private String provinceCode;
    private String cityCode;
    private String districtCode;
    private String address;

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public String getAddress() {
        return address;
    }
}
