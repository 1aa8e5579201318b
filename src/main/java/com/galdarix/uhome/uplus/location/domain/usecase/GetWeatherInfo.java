/*
 * Fetches weather for a coordinate pair from the server: the constructor builds a BaseApi proxy
 * through UpCloud against BaseApi.BASE_URL, and each execution copies the request coordinates into
 * a WeatherRequest, posts it, and emits only the Weather payload of the response.
 */
package com.galdarix.uhome.uplus.location.domain.usecase;

import android.content.Context;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.location.data.net.BaseApi;
import com.galdarix.uhome.uplus.location.data.net.WeatherRequest;
import com.galdarix.uhome.uplus.location.data.net.WeatherResponse;
import com.galdarix.uhome.uplus.location.domain.model.Weather;

import io.reactivex.Observable;

/**
 * 从服务器获取天气情况
 */

public class GetWeatherInfo extends RxUseCase<GetWeatherInfo.ReQuestValues, Weather> {

    private BaseApi baseApi;

    public GetWeatherInfo(Context context) {
        // The Retrofit proxy is created once per use case instance and reused for every request.
        baseApi = UpCloud.getInstance()
                .createRetrofitApi(UplusAppServer.class,BaseApi.BASE_URL, BaseApi.class);
    }

    @Override
    protected Observable<Weather> buildUseCaseObservable(ReQuestValues requestValue) {
        // A fresh WeatherRequest is built on each call, so changing ReQuestValues afterwards does
        // not affect a request already sent.
        WeatherRequest request = new WeatherRequest();
        request.setLat(requestValue.getLat());
        request.setLng(requestValue.getLng());
        // Only data is kept, so the common response fields are dropped; in RxJava 2 a null return
        // from map ends the stream with a NullPointerException.
        return baseApi.getWeatherInfo(request).map(WeatherResponse::getData);
    }

    /**
     * lat and lng are primitive doubles with setters, so a request can be changed between
     * executions and never holds null.
     */
    public static class ReQuestValues implements RxUseCase.RequestValues {
        private double lat;
        private double lng;

        public ReQuestValues(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }

        public double getLat() {
            return  lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }
}
