/*
 * Mutable input bag for signing: every field starts null and is filled through its setter. Nothing
 * here computes or checks a signature, so callers must set every part they need before the values
 * are read.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model;

/**
 * What a request signature is computed from: app id and key, the url path, the body and the
 * timestamp, with the sign type ("MD5" or "SHA256").
 */
public class UpSigner {
    private String appId;
    private String appKey;
    private String url;
    private String body;
    /**
     * Stored as text, in whatever format the caller gives.
     */
    private String timestamp;
    /**
     * Kept as a free string; nothing here limits it to the two named types.
     */
    private String signType;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }
}
