/*
 * Thin public entry point for the upgrade module. initialize checks its arguments, sets up the
 * UpgradeManager singleton, and only then creates this object. Every other method forwards
 * directly to UpgradeManager.getInstance(). getInstance throws until initialize has run, so
 * initialize must come first. Calling initialize again re-initializes the manager and replaces the
 * stored instance.
 */
package com.galdarix.uhome.uplus.upgrade.api;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.upgrade.delegate.UIDelegateProxy;
import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;
import com.galdarix.uhome.uplus.upgrade.model.UpgradeConfig;
import com.galdarix.uhome.uplus.upgrade.provider.VersionCallBack;

import java.util.Date;

public class UpgradeApi {

    /**
     * Protected and static, so a subclass can assign its own instance.
     */
    protected static UpgradeApi instance;

    protected UpgradeApi() {
    }

    @SuppressWarnings("unused")
    public static UpgradeApi getInstance() {
        // Throws a RuntimeException instead of returning null when initialize has not run.
        if (instance == null)
            throw new RuntimeException("please initialize first");
        return instance;
    }

    /**
     * Only context and userId are checked. appId, upgradeConfig and delegateProxy go to the
     * manager as given, null included.
     */
    public static UpgradeApi initialize(Context context, String userId, String appId, UpgradeConfig upgradeConfig, UIDelegateProxy delegateProxy) {
        if (context == null)
            throw new IllegalArgumentException("UpgradeApi init context  is  null");

        // TextUtils.isEmpty rejects both null and "".
        if (TextUtils.isEmpty(userId))
            throw new IllegalArgumentException("UpgradeApi init appId  is  null");

        UpgradeManager.getInstance().init(context, userId, appId, upgradeConfig, delegateProxy);
        // Assigned only after the manager's init returns. If init throws, getInstance keeps
        // failing, or keeps returning the previous instance if there was one.
        instance = new UpgradeApi();

        return instance;

    }

    /**
     * 查询服务包最新版本
     *
     * @param appId appId
     */
    @SuppressWarnings("unused")
    public void checkServiceAvailableVersion(String appId) {
        // Same check with a null callback.
        checkServiceAvailableVersion(appId, null);
    }

    /**
     * 查询APP最新版本
     *
     * @param appId appId
     */
    @SuppressWarnings("unused")
    public void checkServiceAvailableVersion(String appId, VersionCallBack callback) {
        // The appId argument goes to the manager for this call and does not change the appId given
        // to initialize.
        UpgradeManager.getInstance().checkServiceAvailableVersion(appId, callback);
    }

    @SuppressWarnings("unused")
    public void checkServiceFullVersion(boolean autoCheck, VersionCallBack callback) {
        UpgradeManager.getInstance().checkServiceFullVersion(autoCheck, callback);
    }

    @SuppressWarnings("unused")
    public void checkServiceFullVersion(boolean autoCheck, String resId, VersionCallBack callback) {
        // Same as the two-argument form but also passes a resource id to the manager.
        UpgradeManager.getInstance().checkServiceFullVersion(autoCheck, resId, callback);
    }

    @SuppressWarnings("unused")
    public void setUserId(String userId) {
        UpgradeManager.getInstance().setUserId(userId);
    }

    public String getCurrentVersion() {
        return UpgradeManager.getInstance().getCurrentVersion();
    }

    /**
     * 升级
     */
    @SuppressWarnings("unused")
    public void upgrade() {
        // Forwards to the manager's applyDownloadFile with its flag set to true.
        UpgradeManager.getInstance().applyDownloadFile(true);
    }

    /**
     * 获取自动下载开关设置
     *
     * @return true 开  false 关
     */
    @SuppressWarnings("unused")
    public boolean isWifiAutoDownload() {
        return UpgradeManager.getInstance().isWifiAutoDownload();
    }

    /**
     * 设置WiFi下自动下载的开关
     *
     * @param autoDownload 开：true   关：false
     */
    public void setWifiAutoDownload(boolean autoDownload) {
        // The manager decides where this setting is stored.
        UpgradeManager.getInstance().setWifiAutoDownload(autoDownload);
    }

    public boolean isNotificationApplyForbid() {
        return UpgradeManager.getInstance().isNotificationApplyForbid();
    }

    @SuppressWarnings("unused")
    public void setNotificationApplyForbid(boolean permisson) {
        UpgradeManager.getInstance().setNotificationApplyForbid(permisson);
    }

    @SuppressWarnings("unused")
    public Date getNotificationApplyTime() {
        return UpgradeManager.getInstance().getNotificationApplyTime();
    }

    @SuppressWarnings("unused")
    public void setNotificationApplyTime(Date date) {
        UpgradeManager.getInstance().setNotificationApplyTime(date);
    }

}
