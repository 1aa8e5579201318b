/*
 * Retrofit declaration of the one-key login endpoint, posting a VerificationRequest as the body.
 */
package com.galdarix.uhome.uplus.upverification.data.net;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Verification请求服务
 */
public interface VerificationApi {
    /**
     * Default host; VerificationRepository switches to BASE_URL_YS only in the EV_YS environment.
     */
    String BASE_URL = "https://gateway.example";
    String BASE_URL_YS = "https://gateway-acceptance.example";

    /**
     * 一键登录
     */
    @POST("/api-gw/oauthserver/account/v1/onekey/login")
    Observable<VerificationResponse> verification(@Body VerificationRequest request);
}
