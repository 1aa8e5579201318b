// Stand-in for GrowingIO Android SDK v2: its log helper, printing to logcat.
package com.growingio.android.sdk.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "GIO";

    private LogUtil() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
