/*
 * Implements PermissionProvider by passing each permission call straight to the PermissionManager
 * singleton with the same activity, names or set, and callback. The notification check is the
 * exception: it asks NotificationManagerCompat directly. No state is kept here.
 */
package com.galdarix.uhome.uplus.plugin.uppermissionplugin.impl;

import android.app.Activity;

import androidx.core.app.NotificationManagerCompat;

import com.galdarix.uhome.uplus.plugin.uppermissionplugin.PermissionProvider;
import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.PermissionManager;
import com.galdarix.uhome.uppermission.callback.SinglePermissionCallBack;

import java.util.ArrayList;
import java.util.EnumSet;

public class PermissionProviderImpl implements PermissionProvider {

    @Override
    public void openSystemPermission(Activity activity, String permissionName, SinglePermissionCallBack callBack) {
        PermissionManager.getInstance().openSystemPermission(activity, permissionName, callBack);
    }

    @Override
    public void querySystemPermission(Activity activity, ArrayList<String> nameList, PermissionCallBack permissionCallBack) {
        PermissionManager.getInstance().querySystemPermission(activity, nameList, permissionCallBack);
    }

    @Override
    public void requestPermission(Activity activity, EnumSet<Permission> requestSet, boolean isNeedRequestNow, PermissionCallBack permissionCallBack) {
        // PermissionManager takes the callback before the immediate flag, so the two arguments are
        // reordered here.
        PermissionManager.getInstance().requestPermission(activity, requestSet, permissionCallBack, isNeedRequestNow);
    }

    @Override
    public void queryPermission(Activity activity, EnumSet<Permission> requestSet, PermissionCallBack permissionCallBack) {
        // A query maps to PermissionManager.checkPermission with the same set and callback, and no
        // request flag is involved.
        PermissionManager.getInstance().checkPermission(activity, requestSet, permissionCallBack);
    }

    @Override
    public boolean notificationEnable(Activity activity) {
        NotificationManagerCompat notification = NotificationManagerCompat.from(activity);
        // Reports whether notifications are enabled for the app as a whole, without checking
        // individual channels.
        return notification.areNotificationsEnabled();
    }
}
