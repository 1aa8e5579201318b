/*
 * Gzips request bodies when the config asks for gzip encoding and the request carries no encoding
 * header yet. intercept decides, compressRequestBody swaps the body and sets the encoding header,
 * and gzip holds the whole compressed payload in memory. In the uploader's client this runs before
 * the signing interceptor, so the signature covers the compressed bytes.
 */
package com.galdarix.uhome.uplus.page.trace.seasiauploader;

import com.galdarix.uhome.uplus.page.trace.seasiauploader.SeAsiaPageTraceUploaderConfig.Params;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class SeAsiaGzipTraceInterceptor implements Interceptor {

    private final SeAsiaPageTraceUploaderConfig config;

    SeAsiaGzipTraceInterceptor(SeAsiaPageTraceUploaderConfig config) {
        this.config = config;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        // Content-Encoding: gzip
        boolean requestEnabled = SeAsiaPageTraceUploaderConfig.COMPRESS_METHOD_GZIP.equals(config.getConfig(Params.CONTENT_ENCODING))
                && request.header(Params.CONTENT_ENCODING) == null;

        // Checking the header first means a request already encoded upstream is not compressed
        // twice.
        if (requestEnabled) {
            request = compressRequestBody(request);
        }

        return chain.proceed(request);
    }

    private Request compressRequestBody(Request request) throws IOException {
        RequestBody body = request.body();
        // With no body there is nothing to compress, and the encoding header is not set either.
        if (body == null) {
            return request;
        }

        return request.newBuilder()
                .header(Params.CONTENT_ENCODING, SeAsiaPageTraceUploaderConfig.COMPRESS_METHOD_GZIP)
                .method(request.method(), gzip(body))
                .build();
    }

    private RequestBody gzip(final RequestBody body) throws IOException {
        final Buffer buffer = new Buffer();
        final BufferedSink gzipSink = Okio.buffer(new GzipSink(buffer));
        // The body is written through the gzip sink into the in-memory buffer; the sink must be
        // closed before reading so the gzip trailer is written.
        body.writeTo(gzipSink);
        gzipSink.flush();
        gzipSink.close();

        // The new body keeps the original media type and has a known length, the compressed byte
        // count.
        return RequestBody.create(body.contentType(), buffer.readByteArray());
    }

}
