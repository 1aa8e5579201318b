/*
 * Declares the two Retrofit endpoints that RetrofitHttp calls. Each one POSTs a Gson-serialized
 * JSON body to a path resolved against the client's base URL and returns an RxJava Observable.
 * Version checking returns an UpVersionResponse and popup reporting returns a ReportResponse.
 */
package com.galdarix.uhome.uplus.upgradeui.http.entity;

import com.galdarix.uhome.uplus.upgrade.model.UpVersionRequest;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface UpVersionServerApi {

    /**
     * 测试环境
     */
    String BASE_URL_TEST = "https://gateway-test.example/api-gw/upmapi/";

    /**
     * 生产环境
     */
    String BASE_URL_SC = "https://gateway.example/api-gw/upmapi/";

    /*
    版本检测
    */
    @Headers("Content-Type: application/json")
    @POST("appmanage/publish/getRecommendVersion")
    Observable<UpVersionResponse> checkVersion(@Body UpVersionRequest request);

    /**
     * 上报弹窗信息
     *
     * @param request 升级弹框信息
     * @return 接口返回信息
     */
    @Headers("Content-Type: application/json")
    @POST("appmanage/appData/popupReport")
    Observable<ReportResponse> popupReport(@Body ReportRequest request);

}
