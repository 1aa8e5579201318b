/*
 * One version entry from the cloud check, carrying version strings, popup text, the download URL
 * and its key, and popup frequency and count values. Integer flags for forced and silent upgrade
 * are exposed as booleans by comparing with 1, and checkState starts at the automatic state from
 * Constants. It is the nested record in ServiceVersionData and the base of CacheVersionInfo, so
 * its fields travel with both when serialized.
 */
package com.galdarix.uhome.uplus.upgrade.model;

import com.galdarix.uhome.uplus.upgrade.constants.Constants;

import java.io.Serializable;

/**
 * version
 */

public class VersionInfo implements Serializable {
    /**
     *  升级需要的静默参数
     */
    public static final int SILENCE = 1;
    /**
     * FORCE and SILENCE share the value 1, and each is compared only against its own field.
     */
    public static final int FORCE = 1;
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * class changes.
     */
    private static final long serialVersionUID = 3378190124719227851L;
    /**
     * appVersion app_version版本
     */
    private String appVersion;
    /**
     * popup 描述
     */
    private String popup;
    /**
     * isForce 0, 是否强制升级
     */
    private int isForce;
    /**
     * resUrl app的下载地址
     */
    private String resUrl;
    /**
     * resUrl 地址的密钥
     */
    private String resUrlSecretKey;
    /**
     * buildVersion 内部用的版本
     */
    private String buildVersion;
    /**
     * type 预留参数
     */
    private int type;

    /**
     * popFrequency and popTimes are only stored and printed, and nothing in this class interprets
     * their units.
     */
    private int popFrequency;
    private int popTimes;
    private int checkState = Constants.CheckState.AUTO;

    private int isSilence;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPopup() {
        return popup;
    }

    public void setPopup(String popup) {
        this.popup = popup;
    }

    public boolean getIsForce() {
        // Only exactly 1 counts as forced, while 0, 2 or a negative value all return false.
        return isForce == FORCE;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public String getResUrlSecretKey() {
        // Null becomes an empty string so callers need no null check, which makes an unset key
        // look the same as an empty one.
        return resUrlSecretKey == null ? "" : resUrlSecretKey;
    }

    public void setResUrlSecretKey(String resUrlSecretKey) {
        this.resUrlSecretKey = resUrlSecretKey;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    @Override
    public String toString() {
        return "VersionInfo{" +
                "appVersion='" + appVersion + '\'' +
                ", popup='" + popup + '\'' +
                ", isForce=" + isForce +
                ", resUrl='" + resUrl + '\'' +
                ", resUrlSecretKey='" + resUrlSecretKey + '\'' +
                ", buildVersion='" + buildVersion + '\'' +
                ", type=" + type +
                ", popFrequency=" + popFrequency +
                ", popTimes=" + popTimes +
                ", checkState=" + checkState +
                ", isSilence=" + isSilence +
                '}';
    }

    public int getPopFrequency() {
        return popFrequency;
    }

    public void setPopFrequency(int popFrequency) {
        this.popFrequency = popFrequency;
    }

    public int getPopTimes() {
        return popTimes;
    }

    public void setPopTimes(int popTimes) {
        this.popTimes = popTimes;
    }

    public boolean getIsSilence() {
        // As with getIsForce, only the value 1 returns true.
        return isSilence == SILENCE;
    }

    public void setIsSilence(int isSilence) {
        this.isSilence = isSilence;
    }
}
