/*
 * Retrofit endpoints for OMS resource lists. Each production path has a test variant with a "test"
 * segment. General lists send UpOmsResReqBody, device and config lists send UpOmsDevReqBody, and
 * all of them return UpOmsResRespBody.
 */
package com.galdarix.uhome.uplus.resource.source.oms;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UpOmsResApi {

    /**
     * Relative paths resolve against one of these bases. For example, "v4/list" on
     * PRODUCT_BASE_URL becomes .../omsappapi/resource/v4/list. The trailing slash keeps the
     * "resource/" segment, because Retrofit would otherwise replace it.
     */
    String PRODUCT_BASE_URL = "https://oms.example/omsappapi/resource/";
    String TEST_BASE_URL = "https://oms-test.example/omsappapi/resource/";

    //查询资源版本

    /**
     * 请求原生资源列表
     */
    @POST("v2/get/resourceBag")
    Observable<UpOmsResRespBody> getNormalResList(@Body UpOmsResReqBody body);

    /**
     * 请求原生资源列表
     */
    @POST("v2/get/test/resourceBag")
    Observable<UpOmsResRespBody> getTestNormalResList(@Body UpOmsResReqBody body);

    /**
     * 请求旧版原生资源列表
     */
    @POST("list")
    Observable<UpOmsResRespBody> getFormerResList(@Body UpOmsResReqBody body);

    /**
     * 请求旧版原生资源列表
     */
    @POST("test/list")
    Observable<UpOmsResRespBody> getTestFormerResList(@Body UpOmsResReqBody body);

    //查询设备资源版本

    /**
     * 请求设备资源列表
     */
    @POST("v4/list")
    Observable<UpOmsResRespBody> getDeviceResList(@Body UpOmsDevReqBody body);

    /**
     * 请求设备资源列表
     */
    @POST("v4/test/list")
    Observable<UpOmsResRespBody> getTestDeviceResList(@Body UpOmsDevReqBody body);

    /**
     * 请求设备配置资源列表
     */
    @POST("conf/list")
    Observable<UpOmsResRespBody> getDeviceCfgList(@Body UpOmsDevReqBody body);

    /**
     * 请求设备配置资源列表
     */
    @POST("conf/test/list")
    Observable<UpOmsResRespBody> getTestDeviceCfgList(@Body UpOmsDevReqBody body);
}
