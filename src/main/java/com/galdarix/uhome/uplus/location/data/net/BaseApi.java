/*
 * Declares the Retrofit interface for the weather service: one POST sends a WeatherRequest body
 * relative to BASE_URL and emits the WeatherResponse through an Observable.
 */
package com.galdarix.uhome.uplus.location.data.net;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Api 管理对象
 */
public interface BaseApi {
    String BASE_URL = "https://uplus.example:7503/emuplus/secuag/";

    //获取区、县级城市的天气信息
    @POST("weather/getOutsiteWeatherInfo")
    Observable<WeatherResponse> getWeatherInfo(@Body WeatherRequest weatherRequest);

}
