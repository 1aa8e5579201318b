/*
 * Retrofit interface for the signing-info endpoint; the relative POST path resolves against
 * BASE_URL.
 */
package com.galdarix.uhome.upcloud.omsappapi;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OmsAppApi {
    String BASE_URL = "https://api.cloud.example/omsappapi/";

    @POST("common/rasputin/info")
    Observable<DynamicSignRespBody> getRasputinInfo(@Body DynamicSignReqBody body);
}
