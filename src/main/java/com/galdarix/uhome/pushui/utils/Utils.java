/*
 * Static helpers for the push UI, sharing no state. They check whether the main activity exists
 * (delegated to PushCenter) and whether this app's process is in the background. They also test a
 * single bit of the application flags, parse a long with a zero fallback, and convert dp to
 * pixels.
 */
package com.galdarix.uhome.pushui.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.TypedValue;

import com.galdarix.uhome.uppush.Log;
import com.galdarix.uhome.uppush.PushCenter;

import java.util.List;

public class Utils {
    public static boolean isMainActivityExist() {
       return PushCenter.getInstance().isMainActivityExist();
    }

    /**
     * Finds this app's entry among the running processes by package name. Returns true only when
     * its importance is neither foreground nor visible. A missing service, a null list or no
     * matching entry all return false.
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager == null) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(context.getPackageName())) {
                Log.logger().error("importance " + appProcess.importance);
                return appProcess.importance != ActivityManager.
                        RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.importance != ActivityManager.
                        RunningAppProcessInfo.IMPORTANCE_VISIBLE;
            }
        }
        return false;
    }

    public static boolean isDebugApp(Context context) {
        boolean isDebug;
        try {
            int flags = context.getApplicationInfo().flags;
            isDebug = false;
            // Returns true only when bit 0x2 of ApplicationInfo.flags is set: flags 0x3 gives
            // true, 0x1 gives false. Any exception while reading the flags also gives false.
            if ((flags & 0x2) == 0)
                return isDebug;
            isDebug = true;
        } catch (Exception e) {
            isDebug = false;
        }
        return isDebug;
    }

    /**
     * Null or unparseable text yields 0, the same as "0": "42" gives 42, while "4.2" or "" gives 0
     * after printing a stack trace.
     */
    public static long toLong(String text) {
        if (text == null) {
            return 0L;
        } else {
            long value = 0L;

            try {
                value = Long.parseLong(text);
                return value;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return value;
            }
        }
    }

    /**
     * applyDimension scales by display density, so 8dp at density 2.0 gives 16px. With a null
     * context the dp value is returned unchanged.
     */
    public static float dp2px(Context context, float dp) {
        return context == null ? dp : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
                .getDisplayMetrics());
    }
}
