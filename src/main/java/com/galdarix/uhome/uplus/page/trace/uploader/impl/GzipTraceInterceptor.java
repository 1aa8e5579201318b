/*
 * Compresses the request body with gzip and sets Content-Encoding to gzip. It does this only when
 * the config's Content-Encoding value resolves to "gzip", which is the config default, and the
 * request has no Content-Encoding header yet.
 */
package com.galdarix.uhome.uplus.page.trace.uploader.impl;

import com.galdarix.uhome.uplus.page.trace.uploader.impl.PageTraceUploaderConfig.Params;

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

    private final PageTraceUploaderConfig config;

    public GzipTraceInterceptor(PageTraceUploaderConfig config) {
        this.config = config;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request origin = chain.request();
        // The header check keeps a body from being compressed twice when the request already
        // carries an encoding.
        boolean shouldGzip = PageTraceUploaderConfig.COMPRESS_METHOD_GZIP.equals(config.getConfig(Params.CONTENT_ENCODING))
                && origin.header("Content-Encoding") == null;
        Request request = shouldGzip ? compressRequestBody(origin) : origin;

        return chain.proceed(request);
    }

    private Request compressRequestBody(Request request) throws IOException {
        RequestBody body = request.body();
        // A request without a body, such as a GET, is passed on unchanged.
        if (body == null) {
            return request;
        }

        RequestBody gzipBody = gzip(body);
        return request.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(request.method(), gzipBody)
                .build();
    }

    /**
     * The whole body is written into memory and compressed there. close() must come before
     * readByteArray, because closing GzipSink writes the gzip trailer. The original content type
     * is kept.
     */
    private RequestBody gzip(final RequestBody body) throws IOException {
        Buffer buffer = new Buffer();
        BufferedSink sink = Okio.buffer(new GzipSink(buffer));
        body.writeTo(sink);
        sink.flush();
        sink.close();
        return RequestBody.create(body.contentType(), buffer.readByteArray());
    }
}
