/*
 * Retrofit interface for the trace report endpoint. The packet is POSTed as the converted request
 * body to the seasia path under BASE_URL, and the reply arrives as an Observable.
 */
package com.galdarix.uhome.uplus.page.trace.seasiauploader;

import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceResult;
import com.galdarix.uhome.uplus.page.trace.uploader.impl.PageTracePacket;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SeAsiaPageTraceApi {

    /**
     * Must end with '/', or the config's setBaseUrl rejects it.
     */
    String BASE_URL = "https://trace-gateway.example/loggateway/report/";

    String HOST_NAME = "trace-gateway.example";

    /**
     * 上传埋点记录
     *
     * @param packet PageTracePacket
     * @return PageTraceResult
     */
    @POST("seasia")
    Observable<PageTraceResult> uploadAppLog(@Body PageTracePacket packet);

}
