/*
 * Granted permissions short-circuit to true. Otherwise a non-urgent request may be skipped with
 * false if every permission was asked recently, and a real request records the current time per
 * permission in UpPluginCacheUtils before RxPermissions shows the dialog. The times survive
 * restarts, so the interval counts across launches.
 */
package com.galdarix.uhome.uplus.plugins.core;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

/**
 * Runtime permission requests of the H5 plugins. A request that is not urgent (needRequestNow
 * false) asks again for a denied permission only after REQUEST_INTERVAL since it was last asked.
 */
public class UpPluginPermission {

    /**
     * 48 hours in milliseconds: 48 * 60 * 60 * 1000 = 172,800,000.
     */
    private static final long REQUEST_INTERVAL = 48L * 60 * 60 * 1000;
    private static final String KEY_LAST_REQUEST = "uplus_plugin_permission_request_";

    /**
     * Asks for the permissions now; emits true when all are granted.
     */
    public static Observable<Boolean> requestPermissions(Activity activity, String[] permissions) {
        return requestPermissions(activity, permissions, true);
    }

    public static Observable<Boolean> requestPermissions(Activity activity, String[] permissions, boolean needRequestNow) {
        if (isGranted(activity, permissions)) {
            return Observable.just(true);
        }
        if (!needRequestNow && askedRecently(permissions)) {
            UpPluginLog.logger().info("permission request skipped, asked within the interval");
            return Observable.just(false);
        }
        // defer runs markAsked only when the Observable is subscribed, so a request that is built
        // but never subscribed leaves no timestamp.
        return Observable.defer(() -> {
            markAsked(permissions);
            return new RxPermissions(activity).request(permissions);
        });
    }

    public static boolean isGranted(Activity activity, String[] permissions) {
        if (permissions == null) {
            // A null array, like an empty one, counts as all granted, so no dialog is shown.
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean askedRecently(String[] permissions) {
        long now = System.currentTimeMillis();
        for (String permission : permissions) {
            String last = UpPluginCacheUtils.getString(KEY_LAST_REQUEST + permission);
            // One permission that was never asked, or was asked 48 hours or more ago, is enough to
            // ask again. For example, A asked 10 hours ago and B asked 50 hours ago gives false.
            if (last == null || now - Long.parseLong(last) >= REQUEST_INTERVAL) {
                return false;
            }
        }
        return true;
    }

    private static void markAsked(String[] permissions) {
        String now = String.valueOf(System.currentTimeMillis());
        for (String permission : permissions) {
            UpPluginCacheUtils.putString(KEY_LAST_REQUEST + permission, now);
        }
    }
}
