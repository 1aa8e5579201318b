/*
 * Value object built through its Builder: the method, URL, headers, body type and text, and the
 * sign key travel together to whatever sends and signs the call.
 */
package com.galdarix.uhome.upcloud.omsappapi;

import java.util.Map;

import okhttp3.MediaType;

/**
 * A request to send signed with the salt of {@code signKey}; see DynamicSignRequestExecutor.
 */
public class DynamicSignRequest {
    private final String method;
    private final String url;
    private final Map<String, String> headers;
    private final MediaType contentType;
    private final String content;
    private final String signKey;

    private DynamicSignRequest(Builder builder) {
        this.method = builder.method;
        this.url = builder.url;
        // The map is kept by reference, not copied, so later changes to the caller's map, or a
        // second build() from the same Builder, share it.
        this.headers = builder.headers;
        this.contentType = builder.contentType;
        this.content = builder.content;
        this.signKey = builder.signKey;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public MediaType getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }

    public String getSignKey() {
        return signKey;
    }

    @Override
    public String toString() {
        // Prints the content and sign key in full, so both appear in any log of the request.
        return "DynamicSignRequest{method='" + method + "', url='" + url + "', headers=" + headers
                + ", contentType=" + contentType + ", content='" + content + "', signKey='" + signKey + "'}";
    }

    public static class Builder {
        private String method;
        private String url;
        private Map<String, String> headers;
        private MediaType contentType;
        private String content;
        private String signKey;

        /**
         * Each setter returns the Builder for chaining; setting the method again overwrites it, so
         * the last of setMethod, methodGet or methodPost wins.
         */
        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder methodGet() {
            return setMethod("GET");
        }

        public Builder methodPost() {
            return setMethod("POST");
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setContentType(MediaType contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setSignKey(String signKey) {
            this.signKey = signKey;
            return this;
        }

        /**
         * Nothing is checked here: unset fields stay null, and the same Builder can build several
         * requests.
         */
        public DynamicSignRequest build() {
            return new DynamicSignRequest(this);
        }
    }
}
