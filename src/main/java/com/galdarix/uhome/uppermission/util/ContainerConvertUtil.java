/*
 * Translates permissions between three forms: lower-case plugin names such as "camera", Permission
 * values, and Android manifest permission strings. getPermissionGroup and the Permission overload
 * of convertPluginPermissionName are inverses over the same eight names, so each of those names
 * round-trips. The String overload folds manifest strings into those names, with several strings
 * landing on one name. Both converters return an empty string with a warning instead of failing.
 */
package com.galdarix.uhome.uppermission.util;

import android.Manifest;

import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;

public class ContainerConvertUtil {

    /**
     * 获取权限组名称
     */
    public static Permission getPermissionGroup(String value) throws Exception {
        // Matching is exact and case-sensitive, and a null value throws NullPointerException from
        // the switch.
        switch (value) {
            case "microphone":
                return Permission.MICROPHONE;
            case "storage":
                return Permission.STORAGE;
            case "location":
                return Permission.LOCATION;
            case "camera":
                return Permission.CAMERA;
            case "bluetooth":
                return Permission.BLUETOOTH;
            case "media":
                return Permission.MEDIA;
            case "notification":
                return Permission.POST_NOTIFICATIONS;
            case "activity_recognition":
                return Permission.ACTIVITY_RECOGNITION;
        }
        // Any name outside the eight cases ends here, e.g. "Camera" or "phone".
        throw new Exception("permission is not config " + value);
    }


    public static String convertPluginPermissionName(Permission permission) {
        // Stays empty for any constant without a case below.
        String name = "";
        switch (permission) {
            case BLUETOOTH: {
                name = "bluetooth";//权限:蓝牙
                break;
            }
            case LOCATION: {
                name = "location";//权限:位置定位
                break;
            }
            case MEDIA: {//读写媒体存储权限
                name = "media";
                break;
            }
            case STORAGE: {
                name = "storage";//读写本地存储权限
                break;
            }
            case MICROPHONE://麦克风权限
                name = "microphone";
                break;
            case CAMERA: {
                name = "camera";//相机权限
                break;
            }
            case POST_NOTIFICATIONS: {
                name = "notification";//消息通知
                break;
            }
            case ACTIVITY_RECOGNITION: {//健身运动 身体传感器权限(传感器开始)
                name = "activity_recognition";
                break;
            }
            // Reached by constants such as PHONE, LOCATION_FINE or STORAGE_R, which have no plugin
            // name here, so the result is "".
            default:
                UpPermissionLog.logger().warn("ContainerConvertUtil permission {} has no match name", permission);
        }

        return name;
    }

    /**
     * 'bluetooth' | 'location' | 'storage' | 'media' | 'camera' | 'microphone' |
     * 'notification' | 'activity_recognition'
     * 蓝牙、定位(持续定位)、媒体权限 存储权限 打开摄像头权限、打开麦克风权限、消息通知权限、身体传感器(传感器开始)
     *
     * @param value AppCore
     * @return plugin
     */
    public static String convertPluginPermissionName(String value) {
        String name = "";
        // Read and write external storage both give "storage", and coarse and fine location both
        // give "location". READ_PHONE_STATE has no case and yields "" here.
        switch (value) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE: {
                name = "storage";//读写本地存储权限
                break;
            }
            case Manifest.permission.READ_MEDIA_IMAGES:
            case Manifest.permission.READ_MEDIA_VIDEO: {//读写媒体存储权限
                name = "media";
                break;
            }
            case Manifest.permission.CAMERA: {
                name = "camera";//相机权限
                break;
            }
            case Manifest.permission.POST_NOTIFICATIONS: {
                name = "notification";//消息通知
                break;
            }
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION: {
                name = "location";//权限:位置定位
                break;
            }
            case Manifest.permission.ACTIVITY_RECOGNITION: {//权限:健身运动 身体传感器权限(传感器开始)
                name = "activity_recognition";
                break;
            }
            case Manifest.permission.RECORD_AUDIO: {
                name = "microphone";//麦克风权限
                break;
            }
            // Either Bluetooth permission gives the same name, so the source permission cannot be
            // recovered from the result.
            case Manifest.permission.BLUETOOTH_SCAN:
            case Manifest.permission.BLUETOOTH_CONNECT: {
                name = "bluetooth";//权限:蓝牙
                break;
            }

            // Unlisted strings log a warning and return the empty string.
            default:
                UpPermissionLog.logger().warn("ContainerConvertUtil permission {} has no match name", value);
        }
        return name;
    }

}
