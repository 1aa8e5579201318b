/*
 * Implements the core PermissionDelegate by passing the context, listener and requested permission
 * names unchanged to PermissionUtil.requestPermission.
 */
package com.galdarix.uhome.uplus.upgradeui.delegate.impl;

import android.content.Context;

import com.galdarix.uhome.uplus.upgrade.delegate.PermissionDelegate;
import com.galdarix.uhome.uplus.upgrade.listener.PermissionListener;
import com.galdarix.uhome.uplus.upgradeui.permission.PermissionUtil;

public class PermissionDelegateImpl implements PermissionDelegate {

    @Override
    public void requestPermission(Context activity, PermissionListener permissionListener, String... requestPermissions) {
        PermissionUtil.requestPermission(activity, permissionListener, requestPermissions);
    }

}
