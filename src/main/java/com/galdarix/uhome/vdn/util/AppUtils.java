/*
 * Reads values this package declares in its manifest: the meta-data bundle, one text entry from
 * that bundle, and the debuggable flag. The keyed lookup goes through the bundle lookup, so both
 * return null when the lookup fails.
 */
package com.galdarix.uhome.vdn.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the app's manifest meta-data and debuggable flag.
 */
public class AppUtils {

    public static Bundle getAppMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged, and callers get null instead of an exception.
            VdnLog.logger().warn(e.getMessage(), e);
            return null;
        }
    }

    public static String getAppMetaData(Context context, String key) {
        Bundle metaData = getAppMetaData(context);
        // Null when the bundle is missing, when the key is absent, or when the value is not text.
        return metaData == null ? null : metaData.getString(key);
    }

    public static boolean isDebugApp(Context context) {
        // A null context gives false instead of throwing.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
