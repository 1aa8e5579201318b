/*
 * Reads values from the app's manifest meta-data and its debuggable flag, all through one
 * ApplicationInfo cached in a SoftReference. The public getters pass an Application to
 * getMetaDataByKey, which falls back to the given default, an empty string here, whenever the key
 * is blank or the info or its meta-data is missing.
 */
package com.galdarix.uhome.uplus.kit.upluskit.helper;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galdarix.uhome.upbase.UpBaseHelper;

import java.lang.ref.SoftReference;

public class InitUtils {

    public static final String ZONE_TEST_PACKAGE = "test";

    private static final String APP_ID = "APP_ID";
    private static final String APP_KEY = "APP_KEY";

    /**
     * Starts empty; the garbage collector may clear it under memory pressure, after which the next
     * call with a non-null context loads it again.
     */
    private static SoftReference<ApplicationInfo> mApplicationInfoSoftRef = new SoftReference<>(null);

    private static ApplicationInfo getApplicationInfo(Context context) {
        try {
            if (context == null) return mApplicationInfoSoftRef.get();
            if (mApplicationInfoSoftRef.get() != null) return mApplicationInfoSoftRef.get();
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) return mApplicationInfoSoftRef.get();
            // GET_META_DATA is needed so that metaData is filled; without it the bundle is null
            // and every lookup returns its default.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            mApplicationInfoSoftRef = new SoftReference<>(applicationInfo);
        } catch (Exception ignore) {
            // A failed lookup, such as an unknown package name, is only printed; the method then
            // returns whatever the cache holds, possibly null.
            ignore.printStackTrace();
        }
        return mApplicationInfoSoftRef.get();
    }

    private static String getMetaDataByKey(Context context, String key, String defaultValue) {
        if (UpBaseHelper.isNotBlank(key)) {
            ApplicationInfo oriInfo = getApplicationInfo(context);
            if (oriInfo != null) {
                Bundle metaData = oriInfo.metaData;
                if (metaData != null) {
                    return metaData.getString(key, defaultValue);
                }
            }
        }
        return defaultValue;
    }

    public static boolean isDebugApp(Context context) {
        ApplicationInfo oriInfo = getApplicationInfo(context);
        // Tests the FLAG_DEBUGGABLE bit; a missing ApplicationInfo counts as not debuggable.
        return oriInfo != null && (oriInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getAppId(Application application) {
        return getMetaDataByKey(application, APP_ID, "");
    }

    public static String getAppKey(Application application) {
        return getMetaDataByKey(application, APP_KEY, "");
    }

    public static String getPackageType(Application app) {
        return getMetaDataByKey(app, "ZONE_APPLICATION_PACKAGE_PURPOSE", "");
    }
}
