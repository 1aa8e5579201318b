/*
 * An OkHttp interceptor that sets the Content-Type, appId and upmAppId headers on every request,
 * taking each value from the config, where a primary value overrides the default.
 */
package com.galdarix.uhome.uplus.uptrace.uploader.impl;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UpTraceInterceptor implements Interceptor {

    private final UpTraceUploaderConfig config;

    public UpTraceInterceptor(UpTraceUploaderConfig config) {
        this.config = config;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request finiteRequest = appendCommonHeader(chain.request());

        return chain.proceed(finiteRequest);
    }

    private Request appendCommonHeader(Request originRequest) throws IOException {

        String contentType = config.getConfig(UpTraceUploaderConfig.Params.CONTENT_TYPE);
        String appId = config.getConfig(UpTraceUploaderConfig.Params.APP_ID);
        String upmAppId = config.getConfig(UpTraceUploaderConfig.Params.UPM_APP_ID);

        // header() replaces rather than appends, so each of these headers ends up with exactly the
        // config's value.
        return originRequest.newBuilder()
                .header(UpTraceUploaderConfig.Params.CONTENT_TYPE, contentType)
                .header(UpTraceUploaderConfig.Params.APP_ID, appId)
                .header(UpTraceUploaderConfig.Params.UPM_APP_ID, upmAppId)
                .build();
    }
}
