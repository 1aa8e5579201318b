/*
 * Holds the Gson request body for a popup report: the app id, an optional user id, the report
 * type, the current and recommended versions as JSON objects, and a system type that is always 1
 * for Android.
 */
package com.galdarix.uhome.uplus.upgradeui.http.entity;

import com.google.gson.JsonObject;

public class ReportRequest {

    private final int OPERATE_SYS_ANDROID = 1;
    private String appId;
    private String userId;
    private int reportType;
    private int systemType = OPERATE_SYS_ANDROID;
    private JsonObject currentVersion;
    private JsonObject recommendVersion;

    // 防止被外部调用。
    private ReportRequest() {

    }

    public ReportRequest(String appId, int reportType, JsonObject currentVersionInfo, JsonObject recommendVersionInfo) {

        this.appId = appId;
        this.reportType = reportType;
        this.currentVersion = currentVersionInfo;
        this.recommendVersion = recommendVersionInfo;
        this.systemType = OPERATE_SYS_ANDROID;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * userId is not a constructor argument, so it stays null unless it is set here before the
     * request is sent.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Leaves out appId and userId, so the logged form shows only the type and version data.
        return "ReportRequest{" +
                ", systemType=" + systemType +
                ", reportType=" + reportType +
                ", currentVersion=" + currentVersion +
                ", recommendVersion=" + recommendVersion +
                '}';
    }


}
