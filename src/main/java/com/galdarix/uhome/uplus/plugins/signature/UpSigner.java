/*
 * Mutable holder of the six strings a signature is built from, each null until set. signType is
 * kept as text; UpSignatureHelper.getSignType can turn it into an UpSignType, which gives null for
 * an unknown name.
 */
package com.galdarix.uhome.uplus.plugins.signature;

/**
 * What a request signature is computed from: url, body, appId, appKey and timestamp, by signType.
 */
public class UpSigner {

    private String appId;
    /**
     * No toString override, so printing the object shows only the class name and hash, not appKey.
     */
    private String appKey;
    private String url;
    /**
     * Kept raw; UpSignatureHelper.removeInvalidCharacters and fixTimestamp normalize body and
     * timestamp, both mapping null to an empty string.
     */
    private String body;
    private String timestamp;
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
