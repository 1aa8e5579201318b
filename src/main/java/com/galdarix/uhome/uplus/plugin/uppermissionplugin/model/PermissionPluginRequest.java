/*
 * Carries a parsed permission request made of two flags, for bluetooth and notification, which are
 * kept outside the Permission enum, and an EnumSet of every other requested permission.
 */
package com.galdarix.uhome.uplus.plugin.uppermissionplugin.model;

import com.galdarix.uhome.uppermission.Permission;

import java.util.EnumSet;

public class PermissionPluginRequest {
    private boolean haveBlueTooth;
    private boolean haveNotification;
    /**
     * Stored exactly as passed, so getPermissionSet returns this same set object and any change to
     * it is visible through the request.
     */
    EnumSet<Permission> permissionSet;

    public PermissionPluginRequest(boolean haveBlueTooth, boolean haveNotification, EnumSet<Permission> permissionSet) {
        this.haveBlueTooth = haveBlueTooth;
        this.haveNotification = haveNotification;
        this.permissionSet = permissionSet;
    }

    public boolean isHaveBlueTooth() {
        return haveBlueTooth;
    }

    public boolean isHaveNotification() {
        return haveNotification;
    }

    public EnumSet<Permission> getPermissionSet() {
        return permissionSet;
    }
}
