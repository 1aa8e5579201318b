/*
 * Static wrapper that forwards analytics calls unchanged to MPLogger: SDK initialization, app
 * launch and user login reports, device and user id settings, the launch-report interval, launch
 * timing, and custom events with a label and a key-value map. It keeps no state of its own.
 */
package com.galdarix.uhome.uplog.mpaas;

import android.app.Application;
import android.content.Context;

import com.mpaas.mas.adapter.api.MPLogger;

import java.util.Map;

public class MPaaSReporter {

    /**
     * Private so the class is used only through its static methods.
     */
    private MPaaSReporter() {

    }

    public static void init(Application application) {
        MPLogger.init(application);
    }

    public static void reportAppActive(String clientID) {
        MPLogger.reportClientLaunch(clientID);
    }

    public static void reportAppActive() {
        MPLogger.reportClientLaunch();
    }

    public static void setCurrentClientId(String clientID) {
        MPLogger.setDeviceId(clientID);
    }

    public static void setReportAppActiveInterval(long interval) {
        MPLogger.setReportClientLaunchInterval(interval);
    }

    public static void reportUserLogin(String userID) {
        MPLogger.reportUserLogin(userID);
    }

    public static void setCurrentUserId(String userID) {
        MPLogger.setUserId(userID);
    }

    public static void reportLaunchTime(Context context) {
        MPLogger.reportLaunchTime(context);
    }

    public static void reportCustomEvent(String eventId, String eventLabel, Map<String, String> map) {
        MPLogger.event(eventId, eventLabel, map);
    }
}
