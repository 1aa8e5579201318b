/*
 * A mutable holder that is filled through setters and read back through getters or toString. The
 * resource, app and user fields come first and have getters. The download group, from
 * downloadTimeLength on, can only be set, so outside this class it is seen only in the toString
 * text. Nothing is checked on the way in, and every field keeps its Java default (null, false or
 * 0) until its setter runs.
 */
package com.galdarix.uhome.uplus.resource.domain;

import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadBackgroundRunInfo;
import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadBlockInfo;
import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadNetInfo;

import java.util.List;

/**
 * What UpResourceTracker reports about an installed or downloaded resource: the resource, the
 * app and user, and for downloads the timings, size, retries and network record.
 */
public class UpResourceReportInfo {

    private String resName;
    private String resType;
    private String resVersion;
    private boolean preset;
    private String appVersion;
    private String clientId;
    private String userId;
    private boolean gray;
    private long installedTime;

    /**
     * When these setters are not called, toString prints the defaults. For example it shows
     * downloadTimeLength=0, retryCount=0, fileSize='null' and showDialog=false.
     */
    private long downloadTimeLength;
    private String fileSize;
    private int retryCount;
    private String downloadResult;
    private boolean showDialog;
    private String resourceIP;
    private List<UpDownloadBlockInfo> upDownloadBlockInfos;
    private List<UpDownloadNetInfo> upDownloadNetInfos;
    private List<UpDownloadBackgroundRunInfo> upDownloadBackgroundRunInfos;

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getResVersion() {
        return resVersion;
    }

    public void setResVersion(String resVersion) {
        this.resVersion = resVersion;
    }

    public boolean isPreset() {
        return preset;
    }

    public void setPreset(boolean preset) {
        this.preset = preset;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isGray() {
        return gray;
    }

    public void setGray(boolean gray) {
        this.gray = gray;
    }

    public long getInstalledTime() {
        return installedTime;
    }

    public void setInstalledTime(long installedTime) {
        this.installedTime = installedTime;
    }

    /**
     * Stored as given, with no check for negative values or their unit.
     */
    public void setDownloadTimeLength(long downloadTimeLength) {
        this.downloadTimeLength = downloadTimeLength;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setDownloadResult(String downloadResult) {
        this.downloadResult = downloadResult;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public void setResourceIP(String resourceIP) {
        this.resourceIP = resourceIP;
    }

    /**
     * The caller's list reference is stored as given and not copied, so later changes to that list
     * appear in toString.
     */
    public void setUpDownloadBlockInfos(List<UpDownloadBlockInfo> upDownloadBlockInfos) {
        this.upDownloadBlockInfos = upDownloadBlockInfos;
    }

    public void setUpDownloadNetInfos(List<UpDownloadNetInfo> upDownloadNetInfos) {
        this.upDownloadNetInfos = upDownloadNetInfos;
    }

    public void setUpDownloadBackgroundRunInfos(List<UpDownloadBackgroundRunInfo> upDownloadBackgroundRunInfos) {
        this.upDownloadBackgroundRunInfos = upDownloadBackgroundRunInfos;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and the three lists print through their own
        // toString. A list that was never set prints as, for example, blockInfos=null.
        return "UpResourceReportInfo{" +
                "resName='" + resName + '\'' +
                ", resType='" + resType + '\'' +
                ", resVersion='" + resVersion + '\'' +
                ", preset=" + preset +
                ", appVersion='" + appVersion + '\'' +
                ", clientId='" + clientId + '\'' +
                ", userId='" + userId + '\'' +
                ", gray=" + gray +
                ", installedTime=" + installedTime +
                ", downloadTimeLength=" + downloadTimeLength +
                ", fileSize='" + fileSize + '\'' +
                ", retryCount=" + retryCount +
                ", downloadResult='" + downloadResult + '\'' +
                ", showDialog=" + showDialog +
                ", resourceIP='" + resourceIP + '\'' +
                ", blockInfos=" + upDownloadBlockInfos +
                ", netInfos=" + upDownloadNetInfos +
                ", backgroundRunInfos=" + upDownloadBackgroundRunInfos +
                '}';
    }
}
