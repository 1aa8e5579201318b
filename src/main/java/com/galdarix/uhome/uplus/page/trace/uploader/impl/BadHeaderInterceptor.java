/*
 * When enabled, copies the Content-Type, Content-Encoding and Content-Length values into extra
 * headers named contentType, contentEncoding and contentLength. The standard headers stay in
 * place. When disabled, the request passes through unchanged.
 */
package com.galdarix.uhome.uplus.page.trace.uploader.impl;

import com.galdarix.uhome.upbase.UpBaseHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 将标准Header另外以自定义名称附加到请求中
 */
public class BadHeaderInterceptor implements Interceptor {

    /**
     * Maps each standard header name to its duplicate name. It is filled once by initFixMap in the
     * constructor and only read afterwards.
     */
    private final Map<String, String> fixedHeaderMap = new HashMap<>();

    private boolean fixHeaderEnabled;

    public BadHeaderInterceptor(boolean fixHeaderEnabled) {
        this.fixHeaderEnabled = fixHeaderEnabled;
        initFixMap();
    }

    public BadHeaderInterceptor() {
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
            Request.Builder builder = request.newBuilder();
            {
                String contentType = request.header("Content-Type");
                if (contentType != null) {
                    // addHeader appends rather than replaces, so a contentType header already on
                    // the request would end up with two values.
                    builder.addHeader(fixedHeaderMap.get("Content-Type"), contentType);
                }
            }
            {
                String contentEncoding = request.header("Content-Encoding");
                if (contentEncoding != null) {
                    builder.addHeader(fixedHeaderMap.get("Content-Encoding"), contentEncoding);
                }
            }
            {
                String contentLength = request.header("Content-Length");
                // With no Content-Length header on the request, the length comes from the body.
                // OkHttp's RequestBody.contentLength() returns -1 when the length is unknown,
                // which gives the value "-1".
                if (UpBaseHelper.isBlank(contentLength)) {
                    RequestBody requestBody = request.body();
                    if (requestBody != null) {
                        contentLength = Long.toString(requestBody.contentLength());
                    }
                }
                builder.addHeader(fixedHeaderMap.get("Content-Length"), contentLength);
            }
            // A new request is built only in the enabled branch.
            request = builder.build();
        }
        return chain.proceed(request);
    }

}
