// Stand-in for the mPaaS push SDK (com.alipay.pushsdk, not served): its log, on android.util.Log.
package com.alipay.pushsdk.util.log;

public class LogUtil {
    private static final String TAG = "mPaaSPush";

    private LogUtil() {
    }

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void e(String msg, Throwable throwable) {
        android.util.Log.e(TAG, msg, throwable);
    }
}
