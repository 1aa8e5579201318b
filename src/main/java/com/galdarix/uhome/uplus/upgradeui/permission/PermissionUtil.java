/*
 * A static helper with no instances. requestPermission checks each permission through isGranted
 * and collects the missing ones in the order given. isGranted uses the notification and install
 * checks for the two special names and the runtime permission check for all others. The listener
 * is told at once either way; it does not wait for the user to come back from settings.
 */
package com.galdarix.uhome.uplus.upgradeui.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.galdarix.uhome.uplus.upgrade.delegate.PermissionDelegate;
import com.galdarix.uhome.uplus.upgrade.listener.PermissionListener;
import com.galdarix.uhome.uplus.upgradeui.util.UpgradeUILog;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission requests of the upgrade UI. Besides runtime permissions it knows the
 * notification pseudo-permission (PermissionDelegate.PERMISSION_NOTIFICATION: notifications
 * enabled for the app) and REQUEST_INSTALL_PACKAGES (may install packages). When all are held
 * the listener hears granted; otherwise the system settings page of the first missing one is
 * opened for the user and the listener hears the missing ones as denied.
 */
public final class PermissionUtil {

    private PermissionUtil() {
    }

    /**
     * listener may be null, and then only the settings page opens. With no permissions passed,
     * nothing is missing and granted is reported with the empty array.
     */
    public static void requestPermission(Context context, PermissionListener listener, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                denied.add(permission);
            }
        }
        UpgradeUILog.logger().info("requestPermission denied=" + denied);
        if (denied.isEmpty()) {
            if (listener != null) {
                listener.permissionGranted(permissions);
            }
            return;
        }
        try {
            // Only the first missing permission gets a settings page. If notification and install
            // are both missing, for example, the notification page opens and denied carries both.
            context.startActivity(settingsIntent(context, denied.get(0)));
        } catch (Exception e) {
            UpgradeUILog.logger().error("requestPermission open settings error=" + e);
        }
        if (listener != null) {
            listener.permissionDenied(denied.toArray(new String[0]));
        }
    }

    private static boolean isGranted(Context context, String permission) {
        if (PermissionDelegate.PERMISSION_NOTIFICATION.equals(permission)) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
            // Before Android 8 there is no per-app install switch, so the permission counts as
            // held.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static Intent settingsIntent(Context context, String permission) {
        Intent intent;
        // The per-app notification page and the unknown-sources page exist only from Android 8.
        // Older versions and every other permission fall back to the app's details page.
        if (PermissionDelegate.PERMISSION_NOTIFICATION.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()));
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        }
        // Needed because the context may not be an activity, and such a context cannot start an
        // activity without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
