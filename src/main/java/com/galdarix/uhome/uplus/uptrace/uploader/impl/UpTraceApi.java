/*
 * Retrofit declaration of the report endpoint: the trace list is POSTed as the request body to
 * report under the base URL for the YS or SC host.
 */
package com.galdarix.uhome.uplus.uptrace.uploader.impl;

import com.galdarix.uhome.uplus.uptrace.bean.EventTrace;
import com.galdarix.uhome.uplus.uptrace.uploader.UpTraceResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UpTraceApi {

    String HOST_NAME_YS = "api-staging.example";

    String HOST_NAME_SC = "api.example";

    String PATH = "/api-gw/upmapi/appmanage/app/coldstart/v2/";

    String BASE_URL_YS = "https://" + HOST_NAME_YS + PATH;

    String BASE_URL_SC = "https://" + HOST_NAME_SC + PATH;

    @POST("report")
    Observable<UpTraceResult> uploadAppLog(@Body List<EventTrace> data);
}
