// Stand-in for the JPush Android SDK (cn.jpush.android, not served: io.github.jpush:jiguang-sdk is
// JPush's server-side REST client, and the device SDK needs native libraries and the JPush cloud).
// The members the app calls: init registers the device with the stand-in cloud (JPushCloud) once
// collection consent is given (JCollectionAuth), which hands the registration id to the app's
// JPushMessageService; notifications it posted are cleared through the NotificationManager.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

import cn.jiguang.api.utils.JCollectionAuth;

import java.util.Set;

public class JPushInterface {

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        // the stand-in logs the same either way
    }

    public static void init(Context context) {
        if (!JCollectionAuth.isAuth()) {
            android.util.Log.w("JPushInterface", "init without collection consent: not registered");
            return;
        }
        JPushCloud.register(context.getApplicationContext());
    }

    public static void stopCrashHandler(Context context) {
        // the SDK's own crash capture is not part of the stand-in
    }

    public static void setLbsEnable(Context context, boolean enable) {
        // the stand-in collects no location
    }

    /**
     * Empty until init has registered the device.
     */
    public static String getRegistrationID(Context context) {
        return JPushCloud.registrationId(context.getApplicationContext());
    }

    /**
     * Tags and alias let the JPush console address groups of devices; the stand-in cloud pushes to
     * this device only, so they are not kept.
     */
    public static void setTags(Context context, int sequence, Set<String> tags) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }

    /**
     * 1 when the app may post notifications, else 0.
     */
    public static int isNotificationEnabled(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && manager.areNotificationsEnabled() ? 1 : 0;
    }
}
