/*
 * An OkHttp interceptor that, when enabled, copies the request's Content-Type, Content-Encoding
 * and Content-Length into extra headers named contentType, contentEncoding and contentLength
 * before the request proceeds. The length comes from the header or, if that is blank, from the
 * body's own contentLength. When disabled it forwards the request unchanged.
 */
package com.galdarix.uhome.uplus.uptrace.uploader.impl;

import com.galdarix.uhome.upbase.UpBaseHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BadHeaderInterceptor implements Interceptor {

    /**
     * Maps each standard header name to the name of its duplicate header.
     */
    private final Map<String, String> fixedHeaderMap = new HashMap<>();

    private boolean fixHeaderEnabled;

    public BadHeaderInterceptor(boolean enabled) {
        this.fixHeaderEnabled = enabled;
        initFixMap();
    }

    public BadHeaderInterceptor() {
        // Defaults to header fixing enabled.
        this(true);
    }

    private void initFixMap() {
        fixedHeaderMap.put("Content-Type", "contentType");
        fixedHeaderMap.put("Content-Length", "contentLength");
        fixedHeaderMap.put("Content-Encoding", "contentEncoding");
    }

    public boolean isFixHeaderEnabled() {
        return fixHeaderEnabled;
    }

    public void setFixHeaderEnabled(boolean fixHeaderEnabled) {
        this.fixHeaderEnabled = fixHeaderEnabled;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        if (fixHeaderEnabled) {

            Request.Builder fixedRequest = request.newBuilder();

            String typeValue = request.header("Content-Type");
            if (typeValue != null) {
                // addHeader appends, so an existing contentType header would gain a second value
                // rather than be replaced.
                fixedRequest.addHeader(fixedHeaderMap.get("Content-Type"), typeValue);
            }

            String encodeValue = request.header("Content-Encoding");
            if (encodeValue != null) {
                fixedRequest.addHeader(fixedHeaderMap.get("Content-Encoding"), encodeValue);
            }

            String lengthValue = request.header("Content-Length");
            if (UpBaseHelper.isBlank(lengthValue)) {
                RequestBody body = request.body();
                if (body != null) {
                    // A body of unknown length reports -1, which is then sent as the text "-1".
                    lengthValue = Long.toString(body.contentLength());
                }
            }
            if (lengthValue != null) {
                fixedRequest.addHeader(fixedHeaderMap.get("Content-Length"), lengthValue);
            }

            request = fixedRequest.build();
        }

        return chain.proceed(request);
    }
}
