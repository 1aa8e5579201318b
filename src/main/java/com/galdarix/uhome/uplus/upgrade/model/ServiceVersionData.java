/*
 * Holds the cloud's answer to a version check: a forced-upgrade version and a recommended one,
 * each a VersionInfo, plus the current version's type code, expiry time and expiry popup text, and
 * a store URL. It is Serializable, so the nested VersionInfo objects are serialized with it. The
 * getters and setters only store and return values, with no checks.
 */
package com.galdarix.uhome.uplus.upgrade.model;

import java.io.Serializable;

/**
 * 云端版本升级参数解析
 */
public class ServiceVersionData implements Serializable {

    /**
     * 强制升级
     */
    private VersionInfo forceVersion;

    /**
     * 建议升级
     */
    private VersionInfo recommendVersion;

    /**
     * 当前版本的类型
     */
    private int currentType;

    /**
     * 当前版本的失效时间
     */
    private String currentExpireTime;

    /**
     * 版本失效弹窗
     */
    private String currentExpirePopup;

    private String appleStoreUrl;

    public VersionInfo getForceVersion() {
        return forceVersion;
    }

    public void setForceVersion(VersionInfo forceVersion) {
        this.forceVersion = forceVersion;
    }

    public VersionInfo getRecommendVersion() {
        return recommendVersion;
    }

    public void setRecommendVersion(VersionInfo recommendVersion) {
        this.recommendVersion = recommendVersion;
    }

    /**
     * currentType is a raw int with no constants defined here, and it stays 0 if never set.
     */
    public int getCurrentType() {
        return currentType;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    /**
     * The expiry time is kept as an unparsed string, so any date handling falls to the caller.
     */
    public String getCurrentExpireTime() {
        return currentExpireTime;
    }

    public void setCurrentExpireTime(String currentExpireTime) {
        this.currentExpireTime = currentExpireTime;
    }

    public String getCurrentExpirePopup() {
        return currentExpirePopup;
    }

    public void setCurrentExpirePopup(String currentExpirePopup) {
        this.currentExpirePopup = currentExpirePopup;
    }

    public String getAppleStoreUrl() {
        return appleStoreUrl;
    }

    public void setAppleStoreUrl(String appleStoreUrl) {
        this.appleStoreUrl = appleStoreUrl;
    }

    @Override
    public String toString() {
        // Each nested record prints through VersionInfo.toString, and a null one prints as "null".
        return "ServiceVersionData{" +
                "forceVersion=" + forceVersion +
                ", recommendVersion=" + recommendVersion +
                ", currentType=" + currentType +
                ", currentExpireTime='" + currentExpireTime + '\'' +
                ", currentExpirePopup='" + currentExpirePopup + '\'' +
                ", appleStoreUrl='" + appleStoreUrl + '\'' +
                '}';
    }
}
