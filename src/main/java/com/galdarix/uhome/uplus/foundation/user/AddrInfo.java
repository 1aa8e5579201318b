/*
 * Read-only address view: a country code, id-and-name pairs for province, city, district and town,
 * two street lines and a postcode.
 */
package com.galdarix.uhome.uplus.foundation.user;

/**
 * description: 地址信息
 */
public interface AddrInfo {

    String getCountryCode();

    String getProvinceId();

    String getProvince();

    String getCityId();

    String getCity();

    String getDistrictId();

    String getDistrict();

    String getTownId();

    String getTown();

    String getLine1();

    String getLine2();

    String getPostcode();
}
