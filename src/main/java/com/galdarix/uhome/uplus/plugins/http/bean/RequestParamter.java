/*
 * Describes one request by url, body, method and headers, which are fixed at construction, plus
 * two cache flags that stay settable afterwards.
 */
package com.galdarix.uhome.uplus.plugins.http.bean;

import java.util.Map;

/**
 * One HTTP request of the http plugin. useCache: answer from the stored response when there is one;
 * shouldCache: store the response.
 */
public class RequestParamter {

    private final String url;
    private final String body;
    private final String method;
    private final Map<String, String> headers;
    private boolean useCache;
    private boolean shouldCache;

    public RequestParamter(String url, String body, String method, Map<String, String> headers) {
        // The four-argument form leaves useCache false, and neither constructor sets shouldCache,
        // so it stays false until setShouldCache.
        this(url, body, method, headers, false);
    }

    public RequestParamter(String url, String body, String method, Map<String, String> headers, boolean useCache) {
        this.url = url;
        this.body = body;
        this.method = method;
        // The map reference is stored as passed, not copied, so later changes by the caller show
        // through getHeaders.
        this.headers = headers;
        this.useCache = useCache;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public boolean isShouldCache() {
        return shouldCache;
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }
}
