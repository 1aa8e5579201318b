/*
 * Declares a bodiless POST on an absolute path resolved against BASE_URL, returning the city list
 * version records in GetCityListVersionResponse.
 */
package com.galdarix.uhome.uplus.location.data.net;

import io.reactivex.Observable;

import retrofit2.http.POST;

/**
 * 获取城市列表的版本以及下载地址
 */

public interface GetCityListVersionApi {
    String BASE_URL = "https://uplus.example:7343";
    @POST("/serviceAgent/rest/resources/staticResource")
    Observable<GetCityListVersionResponse> getcityListVersion();
}
