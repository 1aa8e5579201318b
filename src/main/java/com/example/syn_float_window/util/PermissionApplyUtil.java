/*
 * Opens system settings pages for the overlay permission from whichever Activity was most recently
 * passed to getInstence. The shared instance holds that Activity, and both request methods start
 * their settings page from it.
 */
package com.example.syn_float_window.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Sends the user to the system page where the app may be allowed to draw over other apps, which
 * the corner marker's overlay window needs.
 */
public class PermissionApplyUtil {
    /**
     * Created on the first getInstence call. The public constructor still allows separate
     * instances, and those are not stored here.
     */
    private static PermissionApplyUtil permissionApplyUtil;
    private Activity mActivity;

    public PermissionApplyUtil(Activity activity) {
        this.mActivity = activity;
    }

    public static PermissionApplyUtil getInstence(Activity activity) {
        if (permissionApplyUtil == null) {
            permissionApplyUtil = new PermissionApplyUtil(activity);
        } else {
            // A later call replaces the held Activity, so pages open from the newest caller rather
            // than from the first one.
            permissionApplyUtil.mActivity = activity;
        }
        return permissionApplyUtil;
    }

    /**
     * The overlay permission is not granted: opens the system's "display over other apps" page
     * for this app.
     */
    public void startRequestFloatPermission() {
        // The package URI makes the overlay page open for this app instead of the list of all
        // apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + mActivity.getPackageName()));
        mActivity.startActivity(intent);
    }

    /**
     * The system reports the permission as granted but the window could not be added (vendor
     * systems keep their own float-window switch): opens the app's details page, where that switch
     * is found.
     */
    public void startRequestFloatPermissiond() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + mActivity.getPackageName()));
        mActivity.startActivity(intent);
    }
}
