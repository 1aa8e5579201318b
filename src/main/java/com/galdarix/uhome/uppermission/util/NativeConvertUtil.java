/*
 * Maps Android manifest permission strings to Permission values. getPermissionSet runs
 * getPermissionGroup on each string and gathers the non-null results. Unknown strings are dropped
 * after a warning, and duplicates collapse in the EnumSet.
 */
package com.galdarix.uhome.uppermission.util;

import android.Manifest;

import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;

import java.util.EnumSet;

public class NativeConvertUtil {

    public static EnumSet<Permission> getPermissionSet(String[] permissions) {
        EnumSet<Permission> permissionEnumSet = EnumSet.noneOf(Permission.class);
        // A null or empty array yields an empty set, never null; e.g. [BLUETOOTH_SCAN,
        // BLUETOOTH_CONNECT] gives {BLUETOOTH}.
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                // A null element would throw NullPointerException from the switch.
                Permission group = getPermissionGroup(permission);
                if (group != null) {
                    permissionEnumSet.add(group);
                }
            }
        }
        return permissionEnumSet;
    }

    public static Permission getPermissionGroup(String permission) {
        // Finer than ContainerConvertUtil: location, storage and media split into separate
        // constants per manifest string, while the two Bluetooth strings share BLUETOOTH.
        switch (permission) {
            case Manifest.permission.ACTIVITY_RECOGNITION:
                return Permission.ACTIVITY_RECOGNITION;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return Permission.LOCATION_COARSE;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return Permission.LOCATION_FINE;
            case Manifest.permission.CAMERA:
                return Permission.CAMERA;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return Permission.STORAGE_R;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return Permission.STORAGE_W;
            case Manifest.permission.READ_PHONE_STATE:
                return Permission.PHONE;
            case Manifest.permission.POST_NOTIFICATIONS:
                return Permission.POST_NOTIFICATIONS;
            case Manifest.permission.RECORD_AUDIO:
                return Permission.MICROPHONE;

            case Manifest.permission.BLUETOOTH_CONNECT:
            case Manifest.permission.BLUETOOTH_SCAN:
                return Permission.BLUETOOTH;

            case Manifest.permission.READ_MEDIA_IMAGES:
                return Permission.MEDIA_IMAGES;
            case Manifest.permission.READ_MEDIA_VIDEO:
                return Permission.MEDIA_VIDEO;

            default:
                UpPermissionLog.logger().warn("NativeConvertUtil permission {} not config", permission);
                // Null marks an unknown string, so callers must check for it, as getPermissionSet
                // does.
                return null;
        }
    }

}
