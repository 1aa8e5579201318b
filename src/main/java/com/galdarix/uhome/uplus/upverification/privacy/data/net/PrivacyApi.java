/*
 * Declares the Retrofit endpoint that posts a list of consent records as the request body, plus
 * the two hosts the client can be built against.
 */
package com.galdarix.uhome.uplus.upverification.privacy.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PrivacyApi {
    String BASE_URL = "https://zj.appserver.example";
    String BASE_URL_YS = "https://zj-yanshou.appserver.example";
    /**
     * 设置隐私
     */
    @POST("/api-gw/upmapi/appmanage/privacy/agree/info")
    Observable<CommonResponse> setPrivacyStatus(@Body List<PrivacySetRequest> requestList);
}
