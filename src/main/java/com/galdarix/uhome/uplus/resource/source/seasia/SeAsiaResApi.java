/*
 * Declares the Retrofit endpoints of the regional resource service; every query is a JSON POST
 * returning a SeAsiaResRespBody through an RxJava Observable. Each query comes in a normal and a
 * gray variant, and the data source picks one per call.
 */
package com.galdarix.uhome.uplus.resource.source.seasia;

import com.galdarix.uhome.uplus.resource.source.oms.UpOmsDevReqBody;
import com.galdarix.uhome.uplus.resource.source.oms.UpOmsResReqBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SeAsiaResApi
{
    /**
     * Relative endpoint paths below resolve against one of these two base URLs, chosen once when
     * the data source builds the API.
     */
    String PRODUCT_BASE_URL = "https://sea-res.example/resources/";
    String TEST_BASE_URL = "https://sea-res-test.example/resources/";

    @POST("v1/list")
    Observable<SeAsiaResRespBody> getDeviceResList(@Body UpOmsDevReqBody body);

    /**
     * The gray variants take the same request body as their normal counterparts, so switching
     * between them changes only the path.
     */
    @POST("v1/gray/list")
    Observable<SeAsiaResRespBody> getTestDeviceResList(@Body UpOmsDevReqBody body);

    @POST("v1/conf/list")
    Observable<SeAsiaResRespBody> getDeviceCfgList(@Body UpOmsDevReqBody body);

    @POST("v1/gray/conf/list")
    Observable<SeAsiaResRespBody> getTestDeviceCfgList(@Body UpOmsDevReqBody body);

    @POST("v1/bundle/list")
    Observable<SeAsiaResRespBody> getNormalResList(@Body UpOmsResReqBody body);

    @POST("v1/gray/bundle/list")
    Observable<SeAsiaResRespBody> getTestNormalResList(@Body UpOmsResReqBody body);
}
