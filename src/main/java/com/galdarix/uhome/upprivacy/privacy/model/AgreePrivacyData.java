/*
 * Holds one acceptance record: user, client and app ids plus the acceptance time as both a string
 * and a long. Lists of these are what UploadUserAccept sends, and their natural order puts the
 * largest agreeTimeStamp first.
 */
package com.galdarix.uhome.upprivacy.privacy.model;

public class AgreePrivacyData implements Comparable<AgreePrivacyData> {

    private String userId;

    private String clientId;

    private String appId;

    private String agreeTime;

    /**
     * The only field compareTo reads; the agreeTime string plays no part in ordering.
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
        return "AgreePrivacyData{" +
                "userId='" + userId + '\'' +
                ", clientId='" + clientId + '\'' +
                ", agreeTime='" + agreeTime + '\'' +
                ", appId='" + appId + '\'' +
                ", agreeTimeStamp='" + agreeTimeStamp + '\'' +
                '}';
    }

    @Override
    public int compareTo(AgreePrivacyData another) {
        // Larger stamps sort first: sorting stamps 100 and 200 compares 200 with 100, gets -1, and
        // places 200 ahead.
        if (this.agreeTimeStamp > another.getAgreeTimeStamp()) {
            return -1;
        }
        return 1;
    }
}
