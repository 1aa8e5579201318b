/*
 * Mutable holder for the options of one request: headers, method name, a transform flag, cache
 * read and write flags, and the signer. Every field starts at its Java default (null or false)
 * until its setter is called, so readers must cope with null headers, method and signer.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model;

import java.util.Map;

public class Request {
    private Map<String, String> headers;
    private String method;
    private boolean transform;
    /**
     * The field names keep the is prefix, while the accessors expose them as
     * isUseCache/setUseCache and isUpdateCache/setUpdateCache.
     */
    private boolean isUseCache;
    private boolean isUpdateCache;
    /**
     * Holds the signer set for this request, null until setUpSigner is called.
     */
    private UpSigner upSigner;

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
        return isUseCache;
    }

    public void setUseCache(boolean useCache) {
        isUseCache = useCache;
    }

    public boolean isUpdateCache() {
        return isUpdateCache;
    }

    public void setUpdateCache(boolean updateCache) {
        isUpdateCache = updateCache;
    }
}
