/*
 * Declares a Retrofit GET whose whole address is supplied per call through @Url, with @Streaming
 * so the body arrives as a stream instead of fully buffered.
 */
package com.galdarix.uhome.uplus.location.data.net;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 通过version获取城市列表
 */

public interface GetCityListApi {
    @Streaming
    @GET
    Observable<ResponseBody> getCityList(@Url String url);
}
