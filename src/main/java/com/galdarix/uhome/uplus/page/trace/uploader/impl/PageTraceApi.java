/*
 * A Retrofit service that POSTs a PageTracePacket as the request body to the uplus2 path under
 * BASE_URL and emits the parsed PageTraceResult.
 */
package com.galdarix.uhome.uplus.page.trace.uploader.impl;

import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceResult;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PageTraceApi {

    String HOST_NAME    = "data.tracehost.example";
    String BASE_URL     = "https://" + HOST_NAME + "/loggateway/report/";

    @POST("uplus2")
    Observable<PageTraceResult> uploadAppLog(@Body PageTracePacket packet);

}
