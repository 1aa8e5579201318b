/*
 * Appends extra headers carrying the values of the request's content type, encoding and length,
 * before the request moves on in the OkHttp chain. The map below gives the header name used for
 * each appended value. Type and encoding are copied as they stand, while length comes from the
 * header or, if that is blank, from the body. The flag is read on every request, so toggling it
 * applies to later calls.
 */
package com.galdarix.uhome.uplus.page.trace.seasiauploader;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.page.trace.seasiauploader.SeAsiaPageTraceUploaderConfig.Params;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * <p>
 * 按照fixedHeaderMap中的映射，为contentType、contentLength、contentEncoding追加对应名称的header
 * </p>
 * <p>
 * 这里先按照{'contentType', 'contentLength','contentEncoding'}硬编码了
 * </p>
 */
public class SeAsiaBadHeaderInterceptor implements Interceptor {

    // header name -> fixed header name
    private final Map<String, String> fixedHeaderMap = new HashMap<>();

    /**
     * When false, intercept passes the request through unchanged.
     */
    private boolean fixHeaderEnabled;

    public SeAsiaBadHeaderInterceptor(boolean fixHeaderEnabled) {
        this.fixHeaderEnabled = fixHeaderEnabled;
        initFixMap();
    }

    public SeAsiaBadHeaderInterceptor() {
        this(true);
    }

    /**
     * Keys are the Params header names read from the request; values are the names passed to
     * addHeader.
     */
    private void initFixMap() {
        fixedHeaderMap.put(Params.CONTENT_TYPE, "contentType");
        fixedHeaderMap.put(Params.CONTENT_LENGTH, "contentLength");
        fixedHeaderMap.put(Params.CONTENT_ENCODING, "contentEncoding");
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
            // search header value and new header name

            String contentTypeValue = request.header(Params.CONTENT_TYPE);
            if (contentTypeValue != null) {
                // addHeader appends rather than replaces, so an existing header of that name stays
                // alongside the new value.
                builder.addHeader(fixedHeaderMap.get(Params.CONTENT_TYPE), contentTypeValue);
            }

            String contentEncodingValue = request.header(Params.CONTENT_ENCODING);
            if (contentEncodingValue != null) {
                builder.addHeader(fixedHeaderMap.get(Params.CONTENT_ENCODING), contentEncodingValue);
            }

            String contentLengthValue = request.header(Params.CONTENT_LENGTH);
            // Blank covers both a missing and an empty header; OkHttp's contentLength returns -1
            // when the length is unknown, and that would be sent as "-1".
            if (UpBaseHelper.isBlank(contentLengthValue)) {
                RequestBody body = request.body();
                if (body != null) {
                    contentLengthValue = Long.toString(body.contentLength());
                }
            }
            // If both the header and the body are absent, the value is still null here and no header is added.
            if (contentLengthValue != null) {
                builder.addHeader(fixedHeaderMap.get(Params.CONTENT_LENGTH), contentLengthValue);
            }

            // Only the rebuilt request carries the added headers; the one from chain.request() is
            // not changed.
            request = builder.build();
        }

        return chain.proceed(request);
    }

}
