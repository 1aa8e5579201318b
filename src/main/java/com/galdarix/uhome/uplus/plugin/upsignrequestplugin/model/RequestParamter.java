/*
 * The url, body, method and headers are fixed by the constructor, while the three cache flags
 * start false and are set afterwards.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model;

import java.util.Map;

/**
 * The request as it is sent: full url, body, method and headers, and its cache flags (read the
 * cached response, refresh it, and whether the response may be cached at all).
 */
public class RequestParamter {
    private final String url;
    private final String body;
    private final String method;
    /**
     * Stored as passed, without a copy, so the caller and getHeaders() share the same map and
     * later changes to it are seen here.
     */
    private final Map<String, String> headers;
    /**
     * All three flags default to false, so a request uses no cache until a setter says otherwise.
     */
    private boolean useCache;
    private boolean updateCache;
    private boolean shouldCache;

    public RequestParamter(String url, String body, String method, Map<String, String> headers) {
        this.url = url;
        this.body = body;
        this.method = method;
        this.headers = headers;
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

    public boolean isUpdateCache() {
        return updateCache;
    }

    public void setUpdateCache(boolean updateCache) {
        this.updateCache = updateCache;
    }

    public boolean isShouldCache() {
        return shouldCache;
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }
}
