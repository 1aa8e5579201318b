/*
 * An OkHttp interceptor that gzips the request body when the config's Content-Encoding value
 * equals gzip and the request has no Content-Encoding header yet. The compressed body keeps the
 * original content type and method, and the request is marked with Content-Encoding gzip.
 */
package com.galdarix.uhome.uplus.uptrace.uploader.impl;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class GzipTraceInterceptor implements Interceptor {

    private final UpTraceUploaderConfig config;

    public GzipTraceInterceptor(UpTraceUploaderConfig config) {
        this.config = config;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request originalRequest = chain.request();
        // The header check keeps an already encoded request from being compressed a second time.
        boolean needCompress = UpTraceUploaderConfig.COMPRESS_METHOD_GZIP.equals(config.getConfig("Content-Encoding"))
                && originalRequest.header("Content-Encoding") == null;
        Request finiteRequest = needCompress ? compressRequestBody(originalRequest) : originalRequest;
        return chain.proceed(finiteRequest);
    }

    private Request compressRequestBody(Request originalRequest) throws IOException {

        RequestBody body = originalRequest.body();
        if (body == null) {
            // A request without a body passes through unchanged.
            return originalRequest;
        }

        Request.Builder compressedRequest = originalRequest.newBuilder()
                .header("Content-Encoding", UpTraceUploaderConfig.COMPRESS_METHOD_GZIP)
                .method(originalRequest.method(), gzip(body));

        return compressedRequest.build();
    }

    private RequestBody gzip(final RequestBody body) throws IOException {

        Buffer buffer = new Buffer();
        BufferedSink gzipSink = Okio.buffer(new GzipSink(buffer));
        body.writeTo(gzipSink);
        // Flushing and closing write the gzip trailer into the buffer before its bytes are read;
        // reading earlier would give an incomplete stream.
        gzipSink.flush();
        gzipSink.close();

        return RequestBody.create(body.contentType(), buffer.readByteArray());
    }

}
