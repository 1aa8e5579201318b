/*
 * Holds one consent record for the privacy endpoint. It carries the user, client and app
 * identifiers, and gives the agreement moment in two forms: formatted text and a numeric
 * timestamp.
 */
package com.galdarix.uhome.uplus.upverification.privacy.data.net;

public class PrivacySetRequest {

    private String userId;
    private String clientId;
    /**
     * PrivacyUtil sets this as yyyy-MM-dd HH:mm:ss in the device's default time zone, from the
     * same millisecond value as agreeTimeStamp.
     */
    private String agreeTime;
    private String appId;
    /**
     * Stays 0 when never set; PrivacyUtil fills it from System.currentTimeMillis().
     */
    private long agreeTimeStamp;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getAgreeTime() {
        return agreeTime;
    }

    public void setAgreeTime(String agreeTime) {
        this.agreeTime = agreeTime;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public long getAgreeTimeStamp() {
        return agreeTimeStamp;
    }

    public void setAgreeTimeStamp(long agreeTimeStamp) {
        this.agreeTimeStamp = agreeTimeStamp;
    }

    @Override
    public String toString() {
        // Any string field that was never set prints as null here.
        return "PrivacySetRequest{" +
                "userId='" + userId + '\'' +
                ", clientId='" + clientId + '\'' +
                ", agreeTime='" + agreeTime + '\'' +
                ", appId='" + appId + '\'' +
                ", agreeTimeStamp=" + agreeTimeStamp +
                '}';
    }
}
