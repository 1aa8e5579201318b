// Stand-in for mPaaS MAS's MPLogger (com.mpaas.mas.adapter.api), which reports to Alipay's mPaaS cloud
// and is not served. Only the members uplog/mpaas calls: logs go to android.util.Log under their tag,
// reports and events to android.util.Log under "MPLogger" with the user and device ids set.
package com.mpaas.mas.adapter.api;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MPLogger {

    private static final String TAG = "MPLogger";
    private static String userId;
    private static String deviceId;
    private static long reportClientLaunchInterval;

    public static void init(Application application) {
        Log.i(TAG, "init " + application.getPackageName());
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void reportClientLaunch() {
        reportClientLaunch(deviceId);
    }

    public static void reportClientLaunch(String clientId) {
        Log.i(TAG, "clientLaunch client=" + clientId + " interval=" + reportClientLaunchInterval);
    }

    public static void setDeviceId(String id) {
        deviceId = id;
    }

    public static void setReportClientLaunchInterval(long interval) {
        reportClientLaunchInterval = interval;
    }

    public static void reportUserLogin(String id) {
        Log.i(TAG, "userLogin user=" + id);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void reportLaunchTime(Context context) {
        Log.i(TAG, "launchTime " + System.currentTimeMillis() + " user=" + userId);
    }

    public static void event(String eventId, String eventLabel, Map<String, String> params) {
        Log.i(TAG, "event " + eventId + "/" + eventLabel + " " + params + " user=" + userId + " device=" + deviceId);
    }
}
