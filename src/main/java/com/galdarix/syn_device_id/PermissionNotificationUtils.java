/*
 * Two stateless static helpers. One asks NotificationManagerCompat whether this app may post
 * notifications; the other opens the system page where the user can change that for this package.
 */
package com.galdarix.syn_device_id;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * The app's notification permission for the "syn_device_id" channel: whether its notifications
 * are enabled, and the system page where the user turns them on.
 */
public class PermissionNotificationUtils {

    /**
     * Reports the app-wide switch, not any single channel, so a channel the user turned off still
     * gives true here.
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Opens the app's notification settings; the plugin holds the application context, so the page
     * starts in a new task.
     */
    public static void gotoSet(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // EXTRA_APP_PACKAGE selects which app's notification page the settings screen shows.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
