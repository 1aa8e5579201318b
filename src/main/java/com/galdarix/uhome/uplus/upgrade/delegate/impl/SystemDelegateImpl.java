/*
 * Implements the device queries with Android APIs: ConnectivityManager for network state,
 * PackageManager for the installed and downloaded versions, and an ACTION_VIEW intent for
 * installs. The installed PackageInfo is cached through a SoftReference and reloaded once the
 * garbage collector clears it. On Android 8.0+, installApk first asks the permission delegate for
 * REQUEST_INSTALL_PACKAGES if the app cannot request installs yet, and installs only when that is
 * granted. getDownloadApkVersion and checkApkFileSecretKey both delete the file they check when it
 * fails.
 */
package com.galdarix.uhome.uplus.upgrade.delegate.impl;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.galdarix.uhome.uplus.upgrade.delegate.SystemDelegate;
import com.galdarix.uhome.uplus.upgrade.listener.PermissionListener;
import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;
import com.galdarix.uhome.uplus.upgrade.util.GetFileSHA256;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeLog;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeUtil;

import java.io.File;
import java.lang.ref.SoftReference;

public class SystemDelegateImpl implements SystemDelegate {

    /**
     * Soft cache of this app's PackageInfo. The memory can be reclaimed, and getPackageInfo fills
     * it again.
     */
    private SoftReference<PackageInfo> packageInfoRef;

    private PackageInfo getPackageInfo(Context context) {
        PackageManager manager = context.getPackageManager();
        // Reloads when no reference exists yet or the referent has been cleared.
        if (packageInfoRef == null || packageInfoRef.get() == null) {
            try {
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                packageInfoRef = new SoftReference<>(info);
                return info;
            } catch (PackageManager.NameNotFoundException e) {
                UpgradeLog.logger().warn("getPackageInfo e ", e);
                // A lookup failure gives null, which callers turn into "0" or 0.
                return null;
            }
        } else return packageInfoRef.get();

    }

    @Override
    public boolean isWifiConnected(Context context) {
        boolean result = false;
        if (context != null) {
            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Checks only the active network's type. With Wi-Fi in range but another network
            // active, the result is false; a null context also gives false.
            NetworkInfo mWifi = connectMgr.getActiveNetworkInfo();
            //noinspection ConstantConditions
            if (mWifi != null && mWifi.getType() == ConnectivityManager.TYPE_WIFI) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean isNetWorkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            // With no active network the result is false.
            return info.isAvailable();
        }
        return false;
    }

    @Override
    public String getCurrentApkVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Falls back to "0" when the package info cannot be read.
        if (info != null) return info.versionName;
        else return "0";
    }

    @Override
    public long getCurrentApkVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info != null) {
            // Below API 28 this uses the int versionCode. From API 28 it uses getLongVersionCode,
            // which also carries versionCodeMajor in the upper 32 bits.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                //noinspection deprecation
                return info.versionCode;
            } else {
                return info.getLongVersionCode();
            }
        } else return 0;
    }

    @Override
    public void installApk(Context context, File apkFile) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) { // 8.0 以上安装
            // False until the user lets this app install packages.
            if (!context.getPackageManager().canRequestPackageInstalls()) {
                // install runs only in permissionGranted. On denial nothing is installed and the
                // event is only logged.
                UpgradeManager.getInstance().getPermissionDelegate().requestPermission(context, new PermissionListener() {

                    @Override
                    public void permissionGranted(String[] permissions) {
                        install(context, apkFile);
                    }

                    @Override
                    public void permissionDenied(String[] permissions) {
                        UpgradeLog.logger().info("applyInstallApk permissionDenied ");
                    }

                }, Manifest.permission.REQUEST_INSTALL_PACKAGES);
            } else { //有权限，直接安装
                install(context, apkFile);
            }
        } else { //8.0以前直接安装
            install(context, apkFile);
        }
    }

    /**
     * 读取已下载apk的packageName,versionName
     *
     * @param context 上下文
     * @return versionName 版本信息
     */
    @Override
    public String getDownloadApkVersion(Context context) {
        File downloadedApkFile = UpgradeUtil.getDownloadFile(context);
        // Returns "" when no downloaded file exists, without deleting anything.
        if (!downloadedApkFile.exists()) {
            return "";
        }
        // Reads the archive's manifest without installing it.
        PackageInfo info = context.getPackageManager()
                .getPackageArchiveInfo(downloadedApkFile.toString(), PackageManager.GET_ACTIVITIES);
        if (info != null) {
            String packageName = info.packageName;
            String versionName = info.versionName;
            UpgradeLog.logger().info("checkApk packageName= {}  ,versionName= {} ", packageName, versionName);
            // Accepted only when the archive has this app's package name and a non-empty version
            // name. For example, an apk of another package falls through to deletion.
            if (context.getPackageName().equals(packageName) && !TextUtils.isEmpty(versionName)) {
                return versionName;
            }
        }
        // An unreadable archive, a different package or an empty version name each delete the
        // download and return "".
        UpgradeUtil.deleteDownloadedApp(context);
        return "";
    }

    /**
     * 校验文件的 SHA256 值，不一致时删除文件
     *
     * @param file            文件
     * @param serverSecretKey 256 密钥
     * @return 是否校验通过
     */
    @Override
    public boolean checkApkFileSecretKey(File file, String serverSecretKey) {
        String SHA256Value = GetFileSHA256.getFileSHA(file);
        UpgradeLog.logger().info("checkApkFileSecretKey, secretKey = {} fileSHA = {}", serverSecretKey, SHA256Value);
        // An exact string comparison, so the case must match GetFileSHA256's output. A null
        // serverSecretKey throws a NullPointerException here.
        boolean result = serverSecretKey.equals(SHA256Value);
        if (!result) {
            try {
                // On a mismatch the file is deleted before false is returned. A failure while
                // deleting is only logged.
                file.delete();
            } catch (Exception ex) {
                UpgradeLog.logger().info("checkApkFileSecretKey check apk file damage delete e= {}", ex);
            }
        }
        return result;
    }

    /**
     * 调起 APK 安装
     *
     * @param context Activity
     * @param apkFile File
     */
    private void install(Context context, File apkFile) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets startActivity work when the context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From API 24, file URIs passed to other apps throw, so a FileProvider content URI is
            // used. Its authority, the package name plus ".upgrade.fileProvider", must match the
            // provider declared in the manifest. The read grant lets the installer open it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".upgrade.fileProvider", apkFile);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                // Below API 24 a plain file URI is accepted.
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as no matching provider or no activity to handle the intent, is
            // logged and not rethrown.
            UpgradeLog.logger().error("installApk error= {}", e);
        }
    }

}
