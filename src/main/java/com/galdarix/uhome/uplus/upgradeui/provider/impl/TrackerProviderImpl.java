/*
 * Reports upgrade popup events to the server. Each report bundles the app id, an event code, the
 * current version recorded earlier and the offered version taken from VersionInfo, then passes it
 * to RetrofitHttp.popupReport. onCurrentVersionInfo fills the shared currentVersion object and the
 * user and app ids, so it needs to be called before either report method. Until it is called,
 * reports carry null user and app ids and an empty current version.
 */
package com.galdarix.uhome.uplus.upgradeui.provider.impl;

import com.google.gson.JsonObject;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgrade.provider.TrackerProvider;
import com.galdarix.uhome.uplus.upgradeui.http.RetrofitHttp;
import com.galdarix.uhome.uplus.upgradeui.http.entity.ReportRequest;

public class TrackerProviderImpl implements TrackerProvider {

    /**
     * Event codes sent in the report: 1 when an upgrade alert is received, 2 when the upgrade
     * button is clicked.
     */
    private final int TRACKER_UPGRADE_DIALOG = 1;
    private final int TRACKER_CLICK_TRUE = 2;
    private String userId;
    private String appId;

    /**
     * The same object is passed into every ReportRequest this instance builds, and it is updated
     * in place.
     */
    private JsonObject currentVersion = new JsonObject();

    public TrackerProviderImpl() {

    }


    /**
     * 界面升级对话框里点击"升级"按钮
     *
     * @param versionInfo 升级信息
     */
    @Override
    public void onClickUpgrade(VersionInfo versionInfo) {
        JsonObject newVersionInfo = new JsonObject();
        newVersionInfo.addProperty("appVersion", versionInfo.getAppVersion());
        newVersionInfo.addProperty("buildVersion", versionInfo.getBuildVersion());
        newVersionInfo.addProperty("type", versionInfo.getType());
        // The boolean is sent as a number, so a forced upgrade gives isForce 1 and an optional one
        // gives 0.
        newVersionInfo.addProperty("isForce", versionInfo.getIsForce() ? 1 : 0);
        ReportRequest request = new ReportRequest(appId, TRACKER_CLICK_TRUE, currentVersion, newVersionInfo);
        request.setUserId(userId);
        RetrofitHttp.getInstance().popupReport(request);
    }

    /**
     * 接收到app升级信息
     *
     * @param versionInfo 升级信息
     */
    @Override
    public void onReceiveUpgradeAlert(VersionInfo versionInfo) {
        JsonObject newVersionInfo = new JsonObject();
        newVersionInfo.addProperty("appVersion", versionInfo.getAppVersion());
        newVersionInfo.addProperty("buildVersion", versionInfo.getBuildVersion());
        newVersionInfo.addProperty("type", versionInfo.getType());
        newVersionInfo.addProperty("isForce", versionInfo.getIsForce() ? 1 : 0);
        // Same payload as the click report; only the event code differs.
        ReportRequest request = new ReportRequest(appId, TRACKER_UPGRADE_DIALOG, currentVersion, newVersionInfo);
        request.setUserId(userId);
        RetrofitHttp.getInstance().popupReport(request);
    }

    /**
     * 当前版本号
     *
     * @param versionType 版本类型
     * @param appVersion  app版本
     * @param buildVersion 编译版本号
     * @param userId  用户id
     * @param appId  应用id
     */
    @Override
    public void onCurrentVersionInfo(int versionType, String appVersion, String buildVersion, String userId, String appId) {
        // addProperty replaces existing keys, so a repeat call overwrites the earlier version
        // values instead of adding more.
        currentVersion.addProperty("appVersion", appVersion);
        currentVersion.addProperty("buildVersion", buildVersion);
        currentVersion.addProperty("type", versionType);
        this.userId = userId;
        this.appId = appId;
    }
}
