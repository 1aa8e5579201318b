/*
 * Static facade: package, version, meta-data, id, key, channel and server-environment queries go
 * to the shared AppInfo instance, the client id to ClientId, user-center values to
 * UserCenterConfig, and the debug and gray-mode flags to AppProperties. The deprecated overloads
 * taking a Context never read it and call the context-free versions, so both forms give the same
 * answer. getCurrentActivity reaches an activity tracker by reflection rather than a direct
 * reference.
 */
package com.galdarix.uhome.upbase.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;

import com.galdarix.uhome.uplus.config.ServerEnv;

import java.lang.reflect.Method;

public final class AppUtils {

    private static final String TAG = AppUtils.class.getSimpleName();

    private AppUtils() {
    }

    @Deprecated
    public static PackageInfo getPackageInfo(Context context) {return getPackageInfo();}

    public static PackageInfo getPackageInfo() {
        return AppInfo.getInstance().getPackageInfo();
    }

    @Deprecated
    public static int getVersionCode(Context context) {
        return getVersionCode();
    }

    public static int getVersionCode() {
        return AppInfo.getInstance().getVersionCode();
    }

    @Deprecated
    public static long getLongVersionCode(Context context) {
        return getLongVersionCode();
    }

    public static long getLongVersionCode() {
        return AppInfo.getInstance().getLongVersionCode();
    }

    @Deprecated
    public static String getVersionName(Context context) {
        return getVersionName();
    }

    public static String getVersionName() {
        return AppInfo.getInstance().getVersionName();
    }

    @Deprecated
    public static Bundle getAppMetaData(Context context) {
        return getAppMetaData();
    }

    public static Bundle getAppMetaData() {
        return AppInfo.getInstance().getAppMetaData();
    }

    @Deprecated
    public static String getMetaDataByKey(Context context, String key) {
        return getMetaDataByKey(key);
    }

    /**
     * Null is the default, so an absent or non-String entry returns null.
     */
    public static String getMetaDataByKey(String key) {
        return getMetaDataByKey(key, null);
    }

    @Deprecated
    public static String getMetaDataByKey(Context context, String key, String defaultValue) {
        return getMetaDataByKey(key, defaultValue);
    }

    public static String getMetaDataByKey(String key, String defaultValue) {
        return AppInfo.getInstance().getMetaDataByKey(key, defaultValue);
    }

    @Deprecated
    public static String getAppId(Context context) {
        return getAppId();
    }

    public static String getAppId() {
        return AppInfo.getInstance().getAppId();
    }

    @Deprecated
    public static String getAppKey(Context context) {
        return getAppKey();
    }

    public static String getAppKey() {
        return AppInfo.getInstance().getAppKey();
    }

    @Deprecated
    public static String getAppChannel(Context context) {
        return getAppChannel();
    }

    public static String getAppChannel() {
        return AppInfo.getInstance().getAppChannel();
    }

    @Deprecated
    public static ServerEnv getServerEnv(Context context) {
        return getServerEnv();
    }

    public static ServerEnv getServerEnv() {
        return AppInfo.getInstance().getServerEnv();
    }

    @Deprecated
    public static String getClientId(Context context) {
        return getClientId();
    }

    /**
     * Delegates to the ClientId singleton's current provider; null if that provider has been set
     * to null.
     */
    public static String getClientId() {
        return ClientId.getInstance().get();
    }

    /**
     * User-center url, client id and secret come straight from UserCenterConfig with no caching
     * here.
     */
    public static String getUserCenterUrl() {
        return UserCenterConfig.getUrl();
    }

    public static String getUserCenterClientId() {
        return UserCenterConfig.getClientId();
    }

    public static String getUserCenterSecret() {
        return UserCenterConfig.getSecret();
    }

    /**
     * Both flags read false until a setter has stored true under their AppProperties key.
     */
    public static boolean isDebug() {
        return AppProperties.getBoolean(AppProperties.KEY_APP_DEBUG, false);
    }

    public static void setDebug(boolean debug) {
        AppProperties.putBoolean(AppProperties.KEY_APP_DEBUG, debug);
    }

    public static boolean isGrayMode() {
        return AppProperties.getBoolean(AppProperties.KEY_GRAY_MODE, false);
    }

    public static void setGrayMode(boolean grayMode) {
        AppProperties.putBoolean(AppProperties.KEY_GRAY_MODE, grayMode);
    }

    /**
     * Loads ActivityLifecycle by class name, calls its static getInstance (the receiver argument
     * is ignored for a static method), then getCurrentActivity on the result. Returns null when
     * the class or a method is missing, an invocation throws, or the result is not an Activity;
     * failures are logged, not rethrown.
     */
    public static Activity getCurrentActivity() {
        Activity curActivity = null;

        try {
            Class clazz = Class.forName("com.galdarix.uhome.uplus.util.ActivityLifecycle");
            Method method = clazz.getMethod("getInstance");
            Object ins = method.invoke(clazz);
            method = clazz.getMethod("getCurrentActivity");
            Object actlt = method.invoke(ins);

            if(actlt instanceof Activity) {
                curActivity = (Activity)actlt;
            }
        } catch (Exception e) {
            Log.e(TAG, "getCurrentActivityInstance: " + e.getMessage(), e);
        }
        return curActivity;
    }
}
