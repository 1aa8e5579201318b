/*
 * Extends the server's version record with locally kept fields: a latest-time stamp, counts of
 * upgrade and install dialogs shown, and the package file size. Each field has a plain getter and
 * setter with no checks, and -1 marks a time or size that has not been set yet.
 */
package com.galdarix.uhome.uplus.upgrade.model;

public class CacheVersionInfo extends VersionInfo {
    //获取的最新时间
    private long latestTime = -1;
    //升级弹窗的次数（有可能用到这个）
    private int upgradeDialogCount = 0;
    //安装弹窗的次数（有可能用到）
    private int installDialogCount = 0;
    /**
     * apk文件size
     */
    private long apkSize = -1;

    public long getLatestTime() {
        return latestTime;
    }

    public void setLatestTime(long latestTime) {
        this.latestTime = latestTime;
    }

    public long getApkSize() {
        return apkSize;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public int getUpgradeDialogCount() {
        return upgradeDialogCount;
    }

    public void setUpgradeDialogCount(int upgradeDialogCount) {
        this.upgradeDialogCount = upgradeDialogCount;
    }

    public int getInstallDialogCount() {
        return installDialogCount;
    }

    public void setInstallDialogCount(int installDialogCount) {
        this.installDialogCount = installDialogCount;
    }

    @Override
    public String toString() {
        // The subclass fields print first, then the parent's own toString text is appended after
        // the closing brace.
        return "CacheVersionInfo{" +
                "latestTime=" + latestTime +
                ", upgradeDialogCount=" + upgradeDialogCount +
                ", installDialogCount=" + installDialogCount +
                ", apkSize=" + apkSize +
                '}' + super.toString();
    }


}
