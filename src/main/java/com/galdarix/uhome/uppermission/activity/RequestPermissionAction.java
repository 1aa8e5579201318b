/*
 * Carries one permission request from the code that queues it to PermissionActivity, which reads
 * the permission set, the callback and the request-now flag in onCreate. All three fields are
 * final and are set only by the constructor.
 */
package com.galdarix.uhome.uppermission.activity;

import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;

import java.util.EnumSet;

public class RequestPermissionAction {
    private final EnumSet<Permission> permissionSet;
    private final PermissionCallBack permissionCallBack;
    private final boolean needRequestNow;

    /**
     * No argument is checked here; PermissionActivity tests the set and the callback for null.
     */
    public RequestPermissionAction(EnumSet<Permission> permissionSet, PermissionCallBack permissionCallBack, boolean needRequestNow) {
        this.permissionSet = permissionSet;
        this.permissionCallBack = permissionCallBack;
        this.needRequestNow = needRequestNow;
    }

    public EnumSet<Permission> getPermissionSet() {
        return permissionSet;
    }

    public PermissionCallBack getPermissionCallBack() {
        return permissionCallBack;
    }

    public boolean isNeedRequestNow() {
        return needRequestNow;
    }
}
