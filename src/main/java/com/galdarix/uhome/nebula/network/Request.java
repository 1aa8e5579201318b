/*
 * Plain holder for the inputs of one signRequest call: the UpSigner, the headers, the HTTP method
 * and two flags. Nothing is copied, so setHeaders keeps the caller's own map, and later changes to
 * that map show through getHeaders.
 */
package com.galdarix.uhome.nebula.network;

import com.galdarix.uhome.uplus.plugins.signature.UpSigner;

import java.util.Map;

/**
 * A signRequest call: what to sign, and how to send the signed request.
 */
public class Request {

    private UpSigner upSigner;
    private Map<String, String> headers;
    private String method;
    /**
     * Both flags default to false until set.
     */
    private boolean transform;
    private boolean useCache;

    public UpSigner getUpSigner() {
        return upSigner;
    }

    public void setUpSigner(UpSigner upSigner) {
        this.upSigner = upSigner;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public boolean isTransform() {
        return transform;
    }

    public void setTransform(boolean transform) {
        this.transform = transform;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }
}
