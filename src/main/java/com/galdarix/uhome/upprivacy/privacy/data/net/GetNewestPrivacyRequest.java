/*
 * Plain bean: all three ids are text, start null and are set separately; nothing checks them.
 * toString prints every field, so the user id appears in any log line that prints the request.
 */
package com.galdarix.uhome.upprivacy.privacy.data.net;

/**
 * Query of the newest privacy policy: which client, app and user asks (userId "0" when nobody is
 * logged in).
 */
public class GetNewestPrivacyRequest {

    private String clientId;
    private String appId;
    private String userId;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "GetNewestPrivacyRequest{clientId='" + clientId + "', appId='" + appId + "', userId='" + userId + "'}";
    }
}
