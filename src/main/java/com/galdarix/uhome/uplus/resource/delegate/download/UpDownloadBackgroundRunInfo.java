/*
 * Holds whether a download ran in the background and the time it spent there. Getters and setters
 * fill it, and toString gives a single-line form for logs.
 */
package com.galdarix.uhome.uplus.resource.delegate.download;

/**
 * 下载后台运行信息
 */
public class UpDownloadBackgroundRunInfo {
    /**
     * 下载是否在后台
     */
    private boolean ifBackgroundRun;
    /**
     * 后台下载时间
     */
    private long backgroundRunTime;

    public boolean isIfBackgroundRun() {
        return ifBackgroundRun;
    }

    public void setIfBackgroundRun(boolean ifBackgroundRun) {
        this.ifBackgroundRun = ifBackgroundRun;
    }

    /**
     * Holds zero until the setter is called.
     */
    public long getBackgroundRunTime() {
        return backgroundRunTime;
    }

    public void setBackgroundRunTime(long backgroundRunTime) {
        this.backgroundRunTime = backgroundRunTime;
    }

    @Override
    public String toString() {
        return "UpDownloadBackgroundRunInfo{" +
                " ifBackgroundRun=" + ifBackgroundRun +
                ", backgroundRunTime=" + backgroundRunTime +
                '}';
    }
}
