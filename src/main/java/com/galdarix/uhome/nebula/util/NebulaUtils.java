/*
 * Two checks for the web container: whether an activity's local class name equals the container's
 * H5 activity, and whether an entry point contains the page-hosting prefix.
 */
package com.galdarix.uhome.nebula.util;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.nebula.base.NebulaLog;

public class NebulaUtils {

    private static final String H5_ACTIVITY = "com.alipay.mobile.nebulacore.ui.H5Activity";

    public static boolean isMpaasH5Activity(Activity activity) {
        return activity != null && TextUtils.equals(H5_ACTIVITY, activity.getLocalClassName());
    }

    public static boolean isNativePage(String enterPoint) {
        if (TextUtils.isEmpty(enterPoint)) {
            return false;
        }
        // The prefix may appear anywhere in the string, not only at its start.
        if (enterPoint.contains("https://pages.app.example/")) {
            NebulaLog.logger().info("native url");
            return true;
        }
        return false;
    }
}
