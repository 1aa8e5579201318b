/*
 * Decides what happens after a server version check: show an upgrade or install dialog, start an
 * automatic download, or stay quiet. It also locates, deletes and verifies the downloaded APK.
 * checkAndUpgradeVersion compares versions, checks any local APK, and branches to the manual or
 * automatic path, which in turn use showInstallDialog or showUpgradeDialog. Those two methods
 * throttle automatic prompts with per-version CacheVersionInfo records (shown counts and last
 * shown time) kept in the StorageDelegate, plus a "last_upgrade_version" string. Every dialog is
 * routed through showDialog to the UIProvider.
 */
package com.galdarix.uhome.uplus.upgrade.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.upgrade.AppUpgradeLifecycle;
import com.galdarix.uhome.uplus.upgrade.constants.Constants;
import com.galdarix.uhome.uplus.upgrade.delegate.StorageDelegate;
import com.galdarix.uhome.uplus.upgrade.delegate.TimeDelegate;
import com.galdarix.uhome.uplus.upgrade.delegate.UIProvider;
import com.galdarix.uhome.uplus.upgrade.manager.DownloadManager;
import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;
import com.galdarix.uhome.uplus.upgrade.model.CacheVersionInfo;
import com.galdarix.uhome.uplus.upgrade.model.DialogType;
import com.galdarix.uhome.uplus.upgrade.model.ReportModel;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;

import java.io.File;
import java.util.Date;

public class UpgradeUtil {
    /**
     * getDownloadFile places this name in the same directory that getDownloadDir returns.
     */
    public static final String DOWNLOAD_FILE_NAME = "uplus.apk";

    /**
     * Get the APK storage directory
     */
    public static File getDownloadDir(Context context) {
        // App-specific external storage is used only while it is mounted; otherwise the internal
        // files directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return context.getExternalFilesDir("");
        } else {
            return context.getFilesDir();
        }
    }

    /**
     * Get the APK storage path
     */
    public static File getDownloadFile(Context context) {
        // Uses the same mounted check as getDownloadDir, so the APK path always sits inside the
        // directory chosen there, e.g. <dir>/uplus.apk.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return new File(context.getExternalFilesDir("") + "/" + DOWNLOAD_FILE_NAME);
        } else {
            return new File(context.getFilesDir() + "/" + DOWNLOAD_FILE_NAME);
        }
    }

    /**
     * Removes the APK at getDownloadFile. A missing file is left alone, the delete result is
     * ignored, and exceptions are only printed.
     */
    public static void deleteDownloadedApp(Context context) {
        File downloadFile = UpgradeUtil.getDownloadFile(context);
        try {
            if (downloadFile.exists()) {
                downloadFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when version is strictly newer than currentAppVersion, comparing
     * dot-separated numeric parts from left to right; empty input gives false. Example: "1.2.10"
     * vs "1.3" → second part 3-2 = 1 > 0 → true. "1.2" vs "1.2.1" → the common parts are equal →
     * false, because extra parts are ignored. A non-numeric part makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static boolean compareVersion(String currentAppVersion, String version) {
        if (TextUtils.isEmpty(currentAppVersion) || TextUtils.isEmpty(version)) {
            return false;
        }
        String[] versionArray1 = currentAppVersion.split("\\.");//注意此处为正则匹配，不能用"."；
        String[] versionArray2 = version.split("\\.");
        int minLength = Math.min(versionArray1.length, versionArray2.length);//取最小长度值
        for (int idx = 0; idx < minLength; idx++) {
            // The difference is new minus current, so a positive value means version is ahead at
            // this position.
            int diff = Integer.parseInt(versionArray2[idx]) - Integer.parseInt(versionArray1[idx]);
            if (diff > 0) {
                return true;
            } else if (diff < 0) {
                return false;
            }
        }
        //共同部分相同时，不认为version更新
        return false;
    }

    /**
     * Auto-download needs both the Wi-Fi auto-download setting and an active Wi-Fi connection.
     */
    private static boolean isCanAutoDownload() {
        if (UpgradeManager.getInstance().isWifiAutoDownload() == false) {
            return false;
        }
        if (UpgradeManager.getInstance().isWifiConnected() == false) {
            return false;
        }
        return true;
    }

    /**
     * Returns false when the server version is not newer than appVersion; otherwise the result
     * tells whether a dialog was requested. Manual checks always show a dialog, and other check
     * states take the throttled automatic path.
     */
    public static boolean checkAndUpgradeVersion(Context context, String appVersion, VersionInfo serviceVersionInfo) {
        String serviceAppVersion = serviceVersionInfo.getAppVersion();
        UpgradeLog.logger().info(" checkAndUpgradeVersion serviceVersionInfo= {} currentVersion ={}", serviceVersionInfo, appVersion);
        if (!UpgradeUtil.compareVersion(appVersion, serviceAppVersion)) {
            return false;
        }
        //判断本地有没有下载好且有效的安装包
        boolean localApkIsUseFul = checkLocalApkIsUseFul(context, appVersion, serviceAppVersion);
        UpgradeLog.logger().info(" checkAndUpgradeVersion localApkIsUseFul= {}", localApkIsUseFul);
        // localApkIsUseFul decides between install and upgrade prompts; computing it may already
        // have deleted a stale APK.
        if (serviceVersionInfo.getCheckState() == Constants.CheckState.MANUAL) {
            return manualCheckDialog(context, serviceVersionInfo, localApkIsUseFul);
        } else {
            return autoCheckDilaog(context, serviceVersionInfo, localApkIsUseFul);
        }
    }

    /**
     * With a valid local APK this hands off to showInstallDialog. Otherwise, if auto-download is
     * allowed, it starts a download, reports both the new version and the download, and returns
     * false without a dialog; if not, it falls back to the throttled upgrade dialog.
     */
    private static boolean autoCheckDilaog(Context context, VersionInfo serviceVersionInfo, boolean localApkIsUseFul) {
        if (localApkIsUseFul) {//如果有安装包
            return UpgradeUtil.showInstallDialog(context, serviceVersionInfo);
        } else {
            if (UpgradeUtil.isCanAutoDownload()) {//是否需要自动下载
                UpgradeManager.getInstance().applyDownloadFile(false, serviceVersionInfo);
                ReportModel reportModel = UpgradeUtil.reportModel;
                reportModel.reportNewVersion2Cloud(serviceVersionInfo);
                reportModel.reportDownload2Cloud(serviceVersionInfo);
                return false;
            }
        }
        return UpgradeUtil.showUpgradeDialog(context, serviceVersionInfo);
    }

    /**
     * Manual checks skip all throttling. The dialog type depends only on whether an APK is ready
     * and whether the version is forced, and the method always returns true.
     */
    private static boolean manualCheckDialog(Context context, VersionInfo serviceVersionInfo, boolean localApkIsUseFul) {
        if (localApkIsUseFul) {
            showDialog(context, serviceVersionInfo, serviceVersionInfo.getIsForce() ? DialogType.INSTALL_FORCE : DialogType.INSTALL_NORMAL);
        } else {
            showDialog(context, serviceVersionInfo, serviceVersionInfo.getIsForce() ? DialogType.UPGRADE_FORCE : DialogType.UPGRADE_NORMAL);
        }
        return true;
    }

    /**
     * A single shared reporter, used by the auto-download path and by showUpgradeDialog for cloud
     * reports.
     */
    public static final ReportModel reportModel = new ReportModel();

    /**
     * A forced version always shows UPGRADE_FORCE and leaves the cache untouched, while a silent
     * non-forced version shows nothing. Otherwise a dialog appears only when the shown count is
     * below popTimes (0 means no limit) and popFrequency hours have passed since the reference
     * time. When it is shown, the record's count and time are updated and the version is saved as
     * last_upgrade_version.
     */
    private static boolean showUpgradeDialog(Context context, VersionInfo serviceVersionInfo) {
        DialogType dialogType = null;
        if (serviceVersionInfo.getIsForce()) {
            dialogType = DialogType.UPGRADE_FORCE;
        } else {
            if (serviceVersionInfo.getIsSilence()) {
                UpgradeLog.logger().info("showUpgradeDialog Silence ");
                return false;
            }
            StorageDelegate storageDelegate = UpgradeManager.getInstance().getStorageDelegate();
            CacheVersionInfo cacheVersionInfo = storageDelegate.getCacheValue(serviceVersionInfo.getAppVersion());
            if (cacheVersionInfo != null) {
                // An invite version whose cached record is also an invite is not prompted again
                // here, whatever the counts.
                if (serviceVersionInfo.getType() == Constants.VersionType.INVITE && cacheVersionInfo.getType() == Constants.VersionType.INVITE) {
                    UpgradeLog.logger().info("showUpgradeDialog INVITE version  and  has cache = {}", cacheVersionInfo);
                    return false;
                }
                if (cacheVersionInfo.getType() == Constants.VersionType.INVITE && serviceVersionInfo.getType() == Constants.VersionType.OFFICIAL) {
                    //将手动版本变为官方版本（官方的版本数据为最新）
                    CacheVersionInfo cacheVersionInfo1 = generateCacheVersionInfo(serviceVersionInfo);
                    // The previous last-shown time and APK size carry over, so the interval check
                    // continues from the invite record; the dialog count is not copied.
                    cacheVersionInfo1.setLatestTime(cacheVersionInfo.getLatestTime());
                    cacheVersionInfo1.setApkSize(cacheVersionInfo.getApkSize());
                    cacheVersionInfo = cacheVersionInfo1;
                }
            } else {
                //没有缓存，需要新建，首次展示
                cacheVersionInfo = generateCacheVersionInfo(serviceVersionInfo);
            }
            TimeDelegate timeDelegate = UpgradeManager.getInstance().getTimeDelegate();
            long currentTimeMillis = timeDelegate.getCurrentTime();//当前时间
            String lastUpgradeVersion = storageDelegate.getStringValue("last_upgrade_version","");
            //上次弹窗的版本比服务端版本新时，用它的缓存判断间隔时间
            CacheVersionInfo compareCacheVersionInfo = cacheVersionInfo;
            // For example, server 2.1 with last_upgrade_version 2.2 gives true, so 2.2's stored
            // record, if present, supplies the time. Only that record's time is used; the count
            // below still comes from cacheVersionInfo.
            if (!TextUtils.isEmpty(lastUpgradeVersion) && UpgradeUtil.compareVersion(serviceVersionInfo.getAppVersion(), lastUpgradeVersion)) {
                CacheVersionInfo lastCacheVersionInfo = storageDelegate.getCacheValue(lastUpgradeVersion);
                if (lastCacheVersionInfo != null) {
                    compareCacheVersionInfo = lastCacheVersionInfo;
                }
            }
            UpgradeLog.logger().info("showUpgradeDialog  compareVersion = {}",compareCacheVersionInfo);
            //显示最大的次数
            int maxCount = serviceVersionInfo.getPopTimes();
            //升级对话框展示的次数
            int upgradeDialogCount = cacheVersionInfo.getUpgradeDialogCount();
            // Example: popTimes 3 with a count of 3 blocks further prompts, while popTimes 0 never
            // blocks.
            if (maxCount != 0 && upgradeDialogCount >= maxCount) {
                //已达到最大弹窗次数
                UpgradeLog.logger().info("showUpgradeDialog  compareVersion = {} > popTimes = {} upgradeDialogCount = {}",compareCacheVersionInfo,maxCount,upgradeDialogCount);
                return false;
            }
            long latestTime = compareCacheVersionInfo.getLatestTime();
            //间隔时间
            long intervalTime = transHour2Millisecond(serviceVersionInfo.getPopFrequency());
            // Example: popFrequency 24 gives 86,400,000 ms, so a reference record shown 20 hours
            // ago fails the check; popFrequency 0 makes the interval zero.
            boolean overIntervalTime = (currentTimeMillis - latestTime) >= intervalTime;
            if (overIntervalTime == false) {
                //没有超过间隔时间
                UpgradeLog.logger().info("showUpgradeDialog currentTimeMillis = {} - latestTime = {} < intervalTime = {}  ",new Date(currentTimeMillis).toLocaleString(),new Date(compareCacheVersionInfo.getLatestTime()).toLocaleString(),intervalTime);
                return false;
            }
            // Only the OFFICIAL type gets UPGRADE_NORMAL; every other type shows the invite
            // variant.
            dialogType = serviceVersionInfo.getType() == Constants.VersionType.OFFICIAL ? DialogType.UPGRADE_NORMAL : DialogType.UPGRADE_INVITE;
            cacheVersionInfo.setLatestTime(currentTimeMillis);
            upgradeDialogCount = upgradeDialogCount + 1;
            cacheVersionInfo.setUpgradeDialogCount(upgradeDialogCount);
            // Storing the record under the server version keeps its count and time for the next
            // call, and last_upgrade_version then points later interval checks at this version.
            storageDelegate.putCacheValue(serviceVersionInfo.getAppVersion(), cacheVersionInfo);
            storageDelegate.putStringValue("last_upgrade_version", serviceVersionInfo.getAppVersion());//记录升级的最新版本

        }
        // Reached by forced versions and by non-forced ones that passed every check above.
        reportModel.reportNewVersion2Cloud(serviceVersionInfo);
        showDialog(context, serviceVersionInfo, dialogType);
        return true;
    }

    /**
     * Returns true only when the APK reported by the SystemDelegate is newer than appVersion and
     * equals the server version. A downloaded APK that is not newer than the installed app is
     * deleted, and so is a newer one that differs from the server version. Example: installed 1.0,
     * server 1.2, download 1.1 → the file is deleted and the result is false.
     */
    private static boolean checkLocalApkIsUseFul(Context context, String appVersion, String serviceAppVersion) {
        String downloadApkVersion = UpgradeManager.getInstance().getSystemDelegate().getDownloadApkVersion(context);
        UpgradeLog.logger().info(" checkLocalApkIsUseFul downloadApkVersion=" + downloadApkVersion);
        boolean localApkIsUseFul = true;//本地APK是否可用
        //判断本地的Apk是不是用户自己下载的,
        // Android 可以安装最新的应用市场的版本（比当前新）和升级版本一样高；
        if (!TextUtils.isEmpty(downloadApkVersion)
                && !UpgradeUtil.compareVersion(appVersion, downloadApkVersion)) {
            //本地的不比当前版本新
            deleteDownloadedApp(context);
            // Clearing the version makes the next check treat the APK as absent, so it yields
            // false without deleting again.
            downloadApkVersion = null;
        }
        //用户手动安装别的版本，而且版本介于两者之间，删除；
        if (!TextUtils.isEmpty(downloadApkVersion) && !downloadApkVersion.equals(serviceAppVersion)) {
            deleteDownloadedApp(context);
            localApkIsUseFul = false;
        } else {
            localApkIsUseFul = !TextUtils.isEmpty(downloadApkVersion);
        }
        return localApkIsUseFul;
    }



    /**
     * Copies the version fields into a new cache record. Shown counts and times are not set here,
     * so callers set them as needed.
     */
    public static CacheVersionInfo generateCacheVersionInfo(VersionInfo versionInfo) {
        CacheVersionInfo cacheVersionInfo = new CacheVersionInfo();
        cacheVersionInfo.setIsForce(versionInfo.getIsForce() ? 1 : 0);
        cacheVersionInfo.setResUrl(versionInfo.getResUrl());
        cacheVersionInfo.setPopup(versionInfo.getPopup());
        cacheVersionInfo.setAppVersion(versionInfo.getAppVersion());
        cacheVersionInfo.setBuildVersion(versionInfo.getBuildVersion());
        cacheVersionInfo.setType(versionInfo.getType());
        return cacheVersionInfo;
    }


    /**
     * Verifies the downloaded APK against the server's resUrlSecretKey through the SystemDelegate.
     * On failure it cancels the task and downloads again: silently when auto-download is allowed,
     * with a retry dialog when the version is forced, or otherwise with a damage dialog that is
     * deferred through AppUpgradeLifecycle when the app is in the background.
     */
    public static void checkApkFileSecretKey(Context context, VersionInfo serviceVersionInfo) {
        boolean foreground = AppUpgradeLifecycle.getInstance().isForeground();
        boolean checkApkFileResult = UpgradeManager.getInstance().getSystemDelegate().checkApkFileSecretKey(UpgradeUtil.getDownloadFile(context), serviceVersionInfo.getResUrlSecretKey());
        UpgradeLog.logger().info("checkApkFileSecretKey foreground = {} checkApkFileResult =  {} ", foreground, checkApkFileResult);
        if (checkApkFileResult == false) {
            DownloadManager.getInstance().cancelTask(serviceVersionInfo.getResUrl(), true);
            if (isCanAutoDownload()) {
                UpgradeManager.getInstance().applyDownloadFile(false, serviceVersionInfo);
            } else {
                if (serviceVersionInfo.getIsForce()) {
                    showFileDamageDownloadingDialog(context, serviceVersionInfo);
                    UpgradeManager.getInstance().applyDownloadFile(false, serviceVersionInfo);
                } else {
                    UpgradeManager.getInstance().applyDownloadFile(true, serviceVersionInfo);
                    if (foreground) {
                        UpgradeUtil.showDialog(context, serviceVersionInfo, DialogType.UPGRADE_APK_FILE_DAMAGE);
                    } else {
                        AppUpgradeLifecycle.getInstance().setWaitShowVersion(serviceVersionInfo, true);
                    }
                }
            }
        } else {
            // In the foreground the pending version is cleared and the install prompt appears now,
            // using UpgradeManager.getContext(). In the background the task is cancelled with
            // false and the version is queued with setWaitShowVersion instead.
            if (foreground) {
                AppUpgradeLifecycle.getInstance().setWaitShowVersion(null);
                DownloadManager.getInstance().cancelTask(serviceVersionInfo.getResUrl(), true);
                UpgradeUtil.showInstallDialog(UpgradeManager.getContext(), serviceVersionInfo);
            } else {
                DownloadManager.getInstance().cancelTask(serviceVersionInfo.getResUrl(), false);
                AppUpgradeLifecycle.getInstance().setWaitShowVersion(serviceVersionInfo);
            }
        }
    }


    /**
     * Manual checks show the install dialog without throttling, and forced versions show
     * INSTALL_FORCE without touching the cache. Otherwise the first prompt for a version is always
     * shown. Later prompts appear only for OFFICIAL versions, and only while fewer than the
     * config's countMax have been shown and the config interval has passed.
     */
    public static boolean showInstallDialog(Context context, VersionInfo serviceVersionInfo) {
        UpgradeLog.logger().info("showInstallDialog versionInfo =" + serviceVersionInfo);
        DialogType dialogType = null;
        if (serviceVersionInfo.getCheckState() == Constants.CheckState.MANUAL) {
            showDialog(context, serviceVersionInfo, serviceVersionInfo.getIsForce() ? DialogType.INSTALL_FORCE : DialogType.INSTALL_NORMAL);
            return true;
        }
        StorageDelegate storageDelegate = UpgradeManager.getInstance().getStorageDelegate();
        TimeDelegate timeDelegate = UpgradeManager.getInstance().getTimeDelegate();
        dialogType = DialogType.INSTALL_NORMAL;
        if (serviceVersionInfo.getIsForce()) {
            dialogType = DialogType.INSTALL_FORCE;
        } else {
            CacheVersionInfo cacheVersionInfo = storageDelegate.getCacheValue(serviceVersionInfo.getAppVersion());
            boolean officialVersion = serviceVersionInfo.getType() == Constants.VersionType.OFFICIAL;
            UpgradeLog.logger().info("showInstallDialog cacheValue =" + cacheVersionInfo);
            if (cacheVersionInfo == null) {
                cacheVersionInfo = UpgradeUtil.generateCacheVersionInfo(serviceVersionInfo);
                cacheVersionInfo.setInstallDialogCount(0);
            }
            //没有超过最大展示次数，并且达到间隔时间才展示
            long countMax = UpgradeManager.getInstance().getConfig().getCountMax();
            int countShow = cacheVersionInfo.getInstallDialogCount();
            // Example: no cache → count 0 → shown, and the count becomes 1; an invite version then
            // never shows again here, while an official one with countMax 3 shows again at counts
            // 1 and 2 once the interval has passed.
            if (countShow == 0) {
                dialogType = DialogType.INSTALL_NORMAL;
            } else {
                //查看最大值，判断是否有官方版本，无则展示一次
                if (officialVersion == false) {
                    UpgradeLog.logger().info("showInstallDialog INVITE version dialog max installDialogCount =" + countShow);
                    return false;
                }
                // The difference is in TimeDelegate milliseconds and is compared as-is with the
                // config's getIntervalTime.
                long millis = timeDelegate.getCurrentTime() - cacheVersionInfo.getLatestTime();
                boolean achieveTimeInterval = millis >= UpgradeManager.getInstance().getConfig().getIntervalTime();
                if (countShow >= countMax || achieveTimeInterval == false) {
                    UpgradeLog.logger().info("showInstallDialog OFFICIAL maxCount = {} achieveTimeInterval = {} ", countMax, achieveTimeInterval);
                    return false;
                }
                dialogType = DialogType.INSTALL_NORMAL;
            }
            cacheVersionInfo.setInstallDialogCount(countShow + 1);
            // The record is stored under the same version key that showUpgradeDialog reads, so
            // this time also feeds that method's interval check.
            cacheVersionInfo.setLatestTime(timeDelegate.getCurrentTime());
            storageDelegate.putCacheValue(serviceVersionInfo.getAppVersion(), cacheVersionInfo);
        }
        showDialog(context, serviceVersionInfo, dialogType);
        return true;
    }


    public static void showFileDamageDownloadingDialog(Context context, VersionInfo serviceVersion) {
        UpgradeUtil.showDialog(context, serviceVersion, DialogType.UPGRADE_DOWNLOADING_FILE_DAMAGE_RETRY);
    }

    public static void showDownloadingDialog(Context context, VersionInfo serviceVersion) {
        UpgradeUtil.showDialog(context, serviceVersion, DialogType.UPGRADE_DOWNLOADING);
    }

    /**
     * Every dialog is routed to the UIProvider held by UpgradeManager, which must be set before
     * any dialog is requested.
     */
    public static void showDialog(Context context, VersionInfo serviceVersion, DialogType dialogType) {
        UIProvider uiProvider = UpgradeManager.getInstance().getUiProvider();
        UpgradeLog.logger().info("showDialog uiProvider =" + uiProvider);
        uiProvider.showActivity(context, serviceVersion, dialogType);
    }

    /**
     * Example: 24 hours → 24*60*60*1000 = 86,400,000 ms.
     */
    private static long transHour2Millisecond(int hour) {
        return hour * 60 * 60 * 1000L;
    }
}
