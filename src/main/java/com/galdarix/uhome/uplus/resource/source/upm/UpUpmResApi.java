/*
 * Declares the Retrofit endpoints for resource management: reporting loaded resources, querying
 * resource status, fetching a resource list, and fetching resource configuration for a device
 * request. Each call is a POST whose relative path is resolved against the base URL the caller
 * gives to Retrofit. Each call returns an RxJava Observable, so no request goes out until it is
 * subscribed. Three of the four calls send grayMode and accountToken as request headers, while
 * report sends only a body.
 */
package com.galdarix.uhome.uplus.resource.source.upm;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.resource.source.oms.UpOmsDevReqBody;
import com.galdarix.uhome.uplus.resource.source.oms.UpOmsResRespBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Retrofit builds the implementation when this interface is passed to create; the boolean grayMode
 * header is sent as its string form, true or false.
 */
public interface UpUpmResApi {
    /**
     * The production and test base URLs both end with a slash, so the relative endpoint paths
     * below are appended to them.
     */
    String PRODUCT_BASE_URL = "https://upm.example/";
    String TEST_BASE_URL = "https://upm-test.example/";

    /**
     * 上报资源加载状态
     *
     * @param body 上报信息
     * @return 返回结果
     */
    @POST("api-gw/upmapi/appmanage/resource/v2/touchingList")
    Observable<CommonResponse> report(@Body UpUpmReportReqBody body);

    /**
     * 查询资源状态
     *
     * @param body 请求服务状态请求
     * @return 请求返回
     */
    @POST("api-gw/upmapi/appmanage/resource/status")
    Observable<UpUpmResStatusRespBody> queryResourceStatus(@Header("grayMode") boolean grayMode, @Header("accountToken") String accountToken, @Body UpUpmResReqBody body);

    /**
     * 获取资源列表
     *
     * @param body 获取指定类型的资源列表
     * @return 请求返回
     */
    @POST("api-gw/upmapi/appmanage/resource/v2/resList")
    Observable<UpOmsResRespBody> getNormalResList(@Header("grayMode") boolean grayMode, @Header("accountToken") String accountToken, @Body UpUpmResReqBody body);

    /**
     * 从服务端获取资源配置
     * @param grayMode 灰度模式
     * @param token accountToken
     * @param req UpOmsDevReqBody
     * @return respBody UpOmsResRespBody
     */
    @POST("api-gw/zjBaseServer/resource/getResourceConfig")
    Observable<UpOmsResRespBody> searchAppFuncModelConfig(@Header("grayMode") boolean grayMode, @Header("accountToken") String token, @Body UpOmsDevReqBody req);
}
