/*
 * Declares the two Retrofit endpoints, a POST that sends the whole agreement list as the request
 * body and a GET that passes three query parameters, plus the base URLs PrivacyRepository chooses
 * between.
 */
package com.galdarix.uhome.upprivacy.privacy.data.net;

import com.galdarix.uhome.upprivacy.privacy.model.AgreePrivacyData;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Paths start with a slash, so Retrofit resolves them against the host root and drops any path
 * part of the base URL.
 */
public interface PrivacyApi {

    String PRIVACY_BASE_URL = "https://api.example";
    String PRIVACY_BASE_URL_YS = "https://api-staging.example";

    /**
     * 用户协议-上传
     */
    @POST("/api-gw/upmapi/appmanage/privacy/agree/info")
    Observable<UpLoadAcceptResponse> upLoadUserAccept(@Body List<AgreePrivacyData> agreePrivacyData);


    /**
     * 查询最新隐私
     */
    @GET("/api-gw/upmapi/appmanage/privacy/detail")
    Observable<GetNewestPrivacyResponse> getNewestPrivacy(
            @Query("clientId") String clientId,
            @Query("appId") String appId,
            @Query("userId") String userId);


}
