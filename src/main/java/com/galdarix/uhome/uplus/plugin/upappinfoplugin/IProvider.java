/*
 * Abstracts every device, build, configuration and cache query that the app-info plugin actions
 * need, so they can read these values without touching Android or app utilities directly.
 * UpAppInfoPluginManager holds the single instance that the actions fetch on each call. Several
 * methods take an Activity or DisplayMetrics that an implementation may fill or ignore.
 */
package com.galdarix.uhome.uplus.plugin.upappinfoplugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.galdarix.uhome.uplus.cachemanage.ICleanCacheCallBack;

public interface IProvider {
    int getWidthPixels(DisplayMetrics displayMetrics, Activity activity);

    int getHeightPixels(DisplayMetrics displayMetrics, Activity activity);

    String getModel();

    String getAppId();

    String getAppKey();

    String getClientId();

    String getUserCenterClientId();

    String getVersionName();

    String getUserCenterSecret();

    String getUserCenterUrl();

    boolean isGrayMode();

    boolean getTestMode();

    String getServerEnv();

    String getBuildVersion();

    long getCacheSize(Activity activity);

    void cleanApplicationCache(Activity activity, boolean isDeleteFile, ICleanCacheCallBack callBack);

    /**
     * Can throw when the package lookup fails; GetAppInfoAction catches that and reports the
     * preview flag as false.
     */
    int getPreview(Context context) throws PackageManager.NameNotFoundException;

    long getLongVersionCode();

    long getVersionCode();

    boolean isGuestMode();

    int getStatusBarHeight(Activity activity);

    int getNavigationBarHeight(Activity activity);

    float getDensityDpi(Activity activity);

    boolean osVersionGreaterAndroidPie();
}
