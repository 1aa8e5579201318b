/*
 * Device and package queries the upgrade flow needs: network state, the installed version name and
 * code, the downloaded apk's version, a SHA-256 check of an apk file, and launching its install.
 */
package com.galdarix.uhome.uplus.upgrade.delegate;

import android.content.Context;

import java.io.File;

public interface SystemDelegate {

    boolean isWifiConnected(Context context);

    boolean isNetWorkAvailable(Context context);

    String getCurrentApkVersion(Context context);

	long getCurrentApkVersionCode(Context context);

    void installApk(Context context, File apkFile);

    String getDownloadApkVersion(Context context);

    boolean checkApkFileSecretKey(File apkFile, String serverSecretKey);

}
