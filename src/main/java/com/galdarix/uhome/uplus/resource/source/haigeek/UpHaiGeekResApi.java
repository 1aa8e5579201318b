/*
 * Retrofit interface for the device customization lookup. Its single POST fills the status path
 * segment, sends the product-code body, and emits the parsed response.
 */
package com.galdarix.uhome.uplus.resource.source.haigeek;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface UpHaiGeekResApi {

    String BASE_URL = "https://api.device-platform.example/";

    /**
     * The status argument replaces {status} in the relative path, which resolves against BASE_URL.
     */
    @POST("adc/device/{status}/getDeviceCustomizationInfo")
    Observable<UpHaiGeekResRespBody> getDeviceCustomInfo(@Path("status") String status, @Body UpHaiGeekDevReqBody body);
}
