/*
 * Mutable row for the HTTP cache with no constructor logic: every string starts null, status and
 * both times start 0, and both flags start false until a setter runs, so a half-filled row is
 * possible if a caller skips one.
 */
package com.galdarix.uhome.uplus.plugins.http.database;

/**
 * One cached HTTP response, keyed by url, params and headers.
 */
public class HttpCacheInfo {

    private String url;
    private String params;
    /**
     * Request headers are one string here, not the map that RequestParamter carries, so a map has
     * to be turned into text before it can go into this key.
     */
    private String headers;
    /**
     * Holds the response body, with respheaders holding the response headers, both as plain text.
     */
    private String respond;
    private String respheaders;
    private int status;
    /**
     * No unit is fixed in this class for expiration or timestamp; both are plain longs and read 0
     * until set.
     */
    private long expiration;
    private long timestamp;
    /**
     * Same names as the two flags of RequestParamter, kept on the row as independent booleans.
     */
    private boolean shouldCache;
    private boolean useCache;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getHeaders() {
        return headers;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    public String getRespond() {
        return respond;
    }

    public void setRespond(String respond) {
        this.respond = respond;
    }

    public String getRespheaders() {
        return respheaders;
    }

    public void setRespheaders(String respheaders) {
        this.respheaders = respheaders;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isShouldCache() {
        return shouldCache;
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }
}
