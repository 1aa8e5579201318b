/*
 * Turns a JSON list of plugin permission names into a PermissionPluginRequest. "bluetooth" and
 * "notification" set flags, and every other name is mapped to a Permission group through
 * ContainerConvertUtil.
 */
package com.galdarix.uhome.uplus.plugin.uppermissionplugin.util;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.uppermissionplugin.model.PermissionPluginRequest;
import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.util.ContainerConvertUtil;

import java.util.EnumSet;

import org.json.JSONArray;

public class PermissionConvert {

    public PermissionConvert() {
    }

    /**
     * Returns one shared instance, built through the holder class when first requested; the public
     * constructor still allows separate instances.
     */
    public static PermissionConvert getInstance() {
        return Singleton.instance;
    }

    private static final class Singleton {
        private static final PermissionConvert instance = new PermissionConvert();
    }

    public PermissionPluginRequest convertPermissionRequest(JSONArray permissionsArray) throws Exception {
        // Names that map to the same group leave a single entry in the EnumSet. For example,
        // ["bluetooth","notification"] gives both flags true and an empty set.
        EnumSet<Permission> set = EnumSet.noneOf(Permission.class);
        boolean isHaveBlueTooth = false;
        boolean isHaveNotification = false;
        for (int i = 0; i < permissionsArray.length(); i++) {
            // Any exception from reading an element or from the group lookup propagates out
            // through the declared throws Exception.
            String permissionName = permissionsArray.getString(i);
            if (TextUtils.equals(permissionName, "bluetooth")) {
                isHaveBlueTooth = true;
            } else if (TextUtils.equals(permissionName, "notification")) {
                isHaveNotification = true;
            } else {
                set.add(ContainerConvertUtil.getPermissionGroup(permissionName));
            }
        }
        return new PermissionPluginRequest(isHaveBlueTooth, isHaveNotification, set);
    }
}
