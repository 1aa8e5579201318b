/*
 * Sorts the app's Permission enum values into granted and not-granted Android permission strings,
 * with special rules for Bluetooth, notifications, activity recognition and, on Android 13 and up,
 * storage mapped to media. convertPermissionRequest runs before asking the user: it fills a
 * PermissionRequest through the shared needRequestPermission path. handlePermissionCallBackResult
 * then maps media results back to the storage string after the user answers. splitPermission
 * classifies the current state into caller lists without building a request. Location prompts are
 * throttled by a timestamp in UpStorage: needRequestNow reads it, updateLocationRequestTime writes
 * it and clearLocationRequestRecord resets it.
 */
package com.galdarix.uhome.uppermission.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.galdarix.uhome.uplus.storage.UpStorage;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;
import com.galdarix.uhome.uppermission.request.PermissionRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public class PermissionUtil {
    /**
     * Compared with whole elapsed hours from isLocationRequestOverTime, so 47.9 hours still counts
     * as 47 and is not yet due.
     */
    private static final int REQUEST_INTERVAL = 48; // 小时
    /**
     * Storage key for the last location request time in milliseconds. A stored 0, also the default
     * when absent, makes the elapsed time huge, so the request is due.
     */
    private static final String KEY_LOCATION = "android.permission.Location";

    /**
     * The empty lists are attached to the request before the loop, so helpers that fetch them
     * through getters fill these same instances. For each permission the group is resolved and
     * each of its strings is checked. A granted string goes to allowed; a denied one is routed by
     * type to a handler ending in needRequestPermission. Example: CAMERA and LOCATION both denied
     * with location throttled yields disAllowGroup [CAMERA], so singleRequest is true.
     */
    public static PermissionRequest convertPermissionRequest(Activity activity, EnumSet<Permission> permissions, boolean allowAlwaysDeny) {
        List<String> allowed = new ArrayList<>();
        ArrayList<String> noNeedRequestList = new ArrayList<>();
        ArrayList<String> disAllowed = new ArrayList<>();
        ArrayList<String> noAskList = new ArrayList<>();
        List<Permission> requestGroupList = new ArrayList<>();
        List<Permission> disAllowGroup = new ArrayList<>();

        PermissionRequest permissionRequest = new PermissionRequest();
        permissionRequest.setRequestSet(permissions);
        permissionRequest.setRequestGroupList(requestGroupList);
        permissionRequest.setDisAllowGroup(disAllowGroup);
        permissionRequest.setAllowed(allowed);
        permissionRequest.setNoAskList(noAskList);
        permissionRequest.setDisAllowed(disAllowed);
        permissionRequest.setNoNeedRequestList(noNeedRequestList);
        for (Permission permission : permissions) {
            // Both device and target SDK must be 13 or higher; STORAGE_W is not converted and
            // keeps its own strings.
            if ((Permission.STORAGE.equals(permission) || Permission.STORAGE_R.equals(permission)) && isAndroid13OrUpper(activity)) {
                UpPermissionLog.logger().debug("convertPermissionRequest convert storage to media");
                permission = Permission.MEDIA;
            }
            // Runs outside the try, so a Permission value unknown to getPermissionGroup throws out
            // of this method.
            Permission group = getPermissionGroup(permission);
            // Decided per permission from its group, so every string of a throttled location group
            // shares one answer.
            boolean needRequest = needRequestNow(allowAlwaysDeny, group);
            if (!requestGroupList.contains(group)) {
                requestGroupList.add(group);
            }
            UpPermissionLog.logger().debug("convertPermissionRequest permission is {}, group is {}", permission.name(), group.name());
            for (String permissionStr : permission.getPermissionStr()) {
                try {
                    boolean granted = ContextCompat.checkSelfPermission(activity, permissionStr) == PackageManager.PERMISSION_GRANTED;
                    if (granted) {
                        allowed.add(permissionStr);
                    } else {
                        if (isBluetoothPermission(permissionStr)) {
                            handleBlueToothPermission(activity, permissionRequest, group, permissionStr, needRequest);
                        } else if (isNotificationPermission(permissionStr)) { // 通知需要单独处理
                            handleNotificationPermission(activity, permissionRequest, group, permissionStr, needRequest);
                        } else if (isActivityRecognitionPermission(permissionStr)) {
                            handleActivityRecognitionPermission(activity, permissionRequest, group, permissionStr, needRequest);
                        } else {
                            needRequestPermission(activity, permissionRequest, group, permissionStr, needRequest);
                        }
                    }
                } catch (Exception e) {
                    UpPermissionLog.logger().error("convertPermissionRequest permission {} check error", permissionStr, e);
                    // A failed check files the string only into disAllowed or noNeedRequestList,
                    // skipping the group and no-ask bookkeeping.
                    initNoNeedAndDisAllowList(disAllowed, noNeedRequestList, needRequest, permissionStr);
                }
            }
        }
        // Counts only groups that were denied and due for a request; zero such groups also gives
        // true.
        permissionRequest.setSingleRequest(disAllowGroup.size() <= 1);
        return permissionRequest;
    }

    private static boolean isBluetoothPermission(String permissionStr) {
        return Arrays.asList(Permission.BLUETOOTH.getPermissionStr()).contains(permissionStr);
    }

    private static boolean isNotificationPermission(String permission) {
        return Arrays.asList(Permission.POST_NOTIFICATIONS.getPermissionStr()).contains(permission);
    }

    private static boolean isActivityRecognitionPermission(String permission) {
        return Arrays.asList(Permission.ACTIVITY_RECOGNITION.getPermissionStr()).contains(permission);
    }

    /**
     * Example: target SDK 28 on an Android 11 device gives false, because both levels must reach
     * Q.
     */
    private static boolean isAndroid10OrUpper(Context context) {
        int targetSdk = context.getApplicationInfo().targetSdkVersion;
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && targetSdk >= Build.VERSION_CODES.Q;
    }

    private static boolean isAndroid13OrUpper(Context context) {
        int targetSdk = context.getApplicationInfo().targetSdkVersion;
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && targetSdk >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * When the device or manifest needs no runtime Bluetooth grant, the denied check result is
     * ignored and the string counts as allowed.
     */
    private static void handleBlueToothPermission(Activity activity, PermissionRequest permissionRequest, Permission group, String permissionStr, boolean needRequest) {
        List<String> allowed = permissionRequest.getAllowed();
        if (isNeedRequestBlueToothPermission(activity)) {
            needRequestPermission(activity, permissionRequest, group, permissionStr, needRequest);
        } else {
            allowed.add(permissionStr);
        }
    }

    /**
     * Judged by the app-level notification switch rather than the permission check, so enabled
     * notifications count as allowed even if the check said denied.
     */
    private static void handleNotificationPermission(Activity activity, PermissionRequest permissionRequest, Permission group, String permissionStr, boolean needRequest) {
        List<String> allowed = permissionRequest.getAllowed();
        boolean enabled = areNotificationsEnabled(activity);
        if (enabled) {
            allowed.add(permissionStr);
            return;
        }
        needRequestPermission(activity, permissionRequest, group, permissionStr, needRequest);
    }

    /**
     * Below Android 10 on device or target, this permission has no runtime grant, so it is treated
     * as allowed.
     */
    private static void handleActivityRecognitionPermission(Activity activity, PermissionRequest permissionRequest, Permission group, String permissionStr, boolean needRequest) {
        List<String> allowed = permissionRequest.getAllowed();
        boolean isAndroid10OrUpper = isAndroid10OrUpper(activity);
        if (!isAndroid10OrUpper) { // android 10以下权限自动同意
            allowed.add(permissionStr);
        } else {
            needRequestPermission(activity, permissionRequest, group, permissionStr, needRequest);
        }
    }

    /**
     * Common path for a denied string: the group joins disAllowGroup only when due, the string
     * joins noAskList when no rationale should be shown, and it lands in exactly one of disAllowed
     * or noNeedRequestList.
     */
    private static void needRequestPermission(Activity activity, PermissionRequest permissionRequest, Permission group, String permissionStr, boolean needRequest) {
        List<String> disAllowed = permissionRequest.getDisAllowed();
        List<String> noAskList = permissionRequest.getNoAskList();
        List<String> noNeedRequestList = permissionRequest.getNoNeedRequestList();
        initDisallowGroup(permissionRequest.getDisAllowGroup(), group, needRequest);
        initNoAskList(activity, noAskList, permissionStr);
        initNoNeedAndDisAllowList(disAllowed, noNeedRequestList, needRequest, permissionStr);
    }

    private static void initNoNeedAndDisAllowList(List<String> disAllowed, List<String> noNeedRequestList, boolean needRequest, String permissionStr) {
        if (needRequest) {
            disAllowed.add(permissionStr);
        } else {
            noNeedRequestList.add(permissionStr);
        }
    }

    /**
     * The rationale flag is false both before the first request and after the user chose not to be
     * asked again, so noAskList holds both cases.
     */
    private static void initNoAskList(Activity activity, List<String> noAskList, String permissionStr) {
        boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionStr);
        if (!shouldShowRequestPermissionRationale) {
            noAskList.add(permissionStr);
        }
    }

    private static void initDisallowGroup(List<Permission> disAllowGroup, Permission group, boolean needRequest) {
        if (!disAllowGroup.contains(group) && needRequest) {
            disAllowGroup.add(group);
        }
    }

    /**
     * Mutates the caller's lists in place after the user answers. If storage was requested on
     * Android 13 and up, any MEDIA string in a list swaps the images and video strings for
     * READ_EXTERNAL_STORAGE, so callers see the storage string they asked for. remove drops only
     * the first occurrence of each string.
     */
    public static void handlePermissionCallBackResult(Context context, EnumSet<Permission> requestSet, List<String> allowed, List<String> disAllowed) {
        boolean contains = requestSet.contains(Permission.STORAGE) || requestSet.contains(Permission.STORAGE_R);
        if (isAndroid13OrUpper(context) && contains) {
            if (containsPermission(allowed, Permission.MEDIA)) {
                allowed.remove(Manifest.permission.READ_MEDIA_IMAGES);
                allowed.remove(Manifest.permission.READ_MEDIA_VIDEO);
                allowed.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (containsPermission(disAllowed, Permission.MEDIA)) {
                disAllowed.remove(Manifest.permission.READ_MEDIA_IMAGES);
                disAllowed.remove(Manifest.permission.READ_MEDIA_VIDEO);
                disAllowed.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * True when any one string of the given permission is in the list; it is used for both allowed
     * and disallowed lists despite the parameter name.
     */
    private static boolean containsPermission(List<String> disAllowed, Permission permission) {
        String[] permissionStr = permission.getPermissionStr();
        for (String permission1 : permissionStr) {
            if (disAllowed.contains(permission1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the caller's lists without touching storage or request bookkeeping. Unlike
     * convertPermissionRequest it keeps storage strings and judges them by media state. Bluetooth
     * is tested before the media mapping, then notification, then activity recognition, and the
     * first match decides.
     */
    public static void splitPermission(Context context, EnumSet<Permission> permissionSet, List<String> allowedList, List<String> disAllowedList) {
        UpPermissionLog.logger().debug("splitPermission group size is {}", permissionSet.size());
        for (Permission permission : permissionSet) {
            String[] permissionStr = permission.getPermissionStr();
            UpPermissionLog.logger().debug("split current permission is {}, str is {}", permission.name(), permissionStr);
            for (String permission1 : permissionStr) {
                try {
                    boolean granted = ContextCompat.checkSelfPermission(context, permission1) == PackageManager.PERMISSION_GRANTED;
                    if (granted) {
                        UpPermissionLog.logger().debug("splitPermission {} is allowed", permission1);
                        allowedList.add(permission1);
                    } else {
                        if (isBluetoothPermission(permission1)) {
                            splitBluetoothPermission(context, allowedList, disAllowedList, permission1);
                        } else if (isChangeToMediaPermission(context, permission1)) {
                            splitMediaPermission(context, allowedList, disAllowedList, permission1);
                        } else if (isNotificationPermission(permission1)) {
                            splitNotificationPermission(context, allowedList, disAllowedList, permission1);
                        } else if (isActivityRecognitionPermission(permission1)) { // 单独处理activity recognition权限
                            splitActivityRecognitionPermission(context, allowedList, disAllowedList, permission1);
                        } else {
                            UpPermissionLog.logger().debug("splitPermission {} is disAllowed", permission1);
                            disAllowedList.add(permission1);
                        }
                    }
                } catch (Exception e) {
                    UpPermissionLog.logger().error("splitPermission {} check error add to disAllowed", permission1, e);
                    disAllowedList.add(permission1);
                }
            }
        }
        UpPermissionLog.logger().debug("splitPermission allowed={}, disAllowed={}", allowedList, disAllowedList);
    }

    private static void splitBluetoothPermission(Context context, List<String> allowedList, List<String> disAllowedList, String permission) {
        if (isNeedRequestBlueToothPermission(context)) {
            UpPermissionLog.logger().debug("splitPermission above Android 12 {} is disallowed", permission);
            disAllowedList.add(permission);
        } else {
            UpPermissionLog.logger().debug("splitPermission above Android 12 {} is allowed", permission);
            allowedList.add(permission);
        }
    }

    private static void splitMediaPermission(Context context, List<String> allowedList, List<String> disAllowedList, String permission) {
        // Write storage is dropped from both lists here, so callers see only the read string for
        // storage.
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return;
        }
        boolean mediaPermissionGranted = isMediaPermissionGranted(context);
        if (mediaPermissionGranted) {
            allowedList.add(permission);
        } else {
            disAllowedList.add(permission);
        }
    }

    private static void splitNotificationPermission(Context context, List<String> allowedList, List<String> disAllowedList, String permissionStr) {
        boolean enabled = areNotificationsEnabled(context);
        if (enabled) {
            allowedList.add(permissionStr);
        } else {
            disAllowedList.add(permissionStr);
        }
    }

    private static void splitActivityRecognitionPermission(Context context, List<String> allowedList, List<String> disAllowedList, String permission) {
        boolean isAndroid10OrUpper = isAndroid10OrUpper(context);
        if (!isAndroid10OrUpper) { // android 10以下权限自动同意
            allowedList.add(permission);
        } else {
            disAllowedList.add(permission);
        }
    }

    /**
     * A null context means no mapping, so the string falls through to the ordinary check.
     */
    private static boolean isChangeToMediaPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }
        boolean isChangeToMedia = false;
        if (isAndroid13OrUpper(context)) {
            isChangeToMedia = Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission);
        }
        return isChangeToMedia;
    }

    /**
     * Starts true and turns false on any denied MEDIA string. A denial keeps looping so every
     * string is logged, while an exception breaks out at once. If MEDIA has no strings the result
     * stays true.
     */
    private static boolean isMediaPermissionGranted(Context context) {
        UpPermissionLog.logger().debug("isMediaPermissionGranted begin");
        String[] permissionStrArray = Permission.MEDIA.getPermissionStr();
        boolean mediaPermissionGranted = true;
        for (String permissionStr : permissionStrArray) {
            try {
                boolean granted = ContextCompat.checkSelfPermission(context, permissionStr) == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    UpPermissionLog.logger().debug("isMediaPermissionGranted {} is allowed", permissionStr);
                } else {
                    UpPermissionLog.logger().debug("isMediaPermissionGranted {} is disAllowed", permissionStr);
                    mediaPermissionGranted = false;
                }
            } catch (Exception e) {
                UpPermissionLog.logger().error("isMediaPermissionGranted {} check error add to disAllowed", permissionStr, e);
                mediaPermissionGranted = false;
                break;
            }
        }
        UpPermissionLog.logger().debug("isMediaPermissionGranted " + mediaPermissionGranted);
        return mediaPermissionGranted;
    }

    /**
     * Uses the app-level switch from NotificationManagerCompat, which also reflects a user turning
     * notifications off in settings.
     */
    private static boolean areNotificationsEnabled(Context context) {
        boolean enabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        UpPermissionLog.logger().debug("areNotificationsEnabled is {}", enabled);
        return enabled;
    }

    /**
     * Maps sub-permissions onto their group value; values not listed here or in
     * getOtherPermissionGroup throw IllegalStateException, so a new enum value must be added to
     * one of them.
     */
    public static Permission getPermissionGroup(Permission permission) {
        switch (permission) {
            case STORAGE:
            case STORAGE_R:
            case STORAGE_W:
                return Permission.STORAGE;
            case CAMERA:
                return Permission.CAMERA;
            case LOCATION:
            case LOCATION_COARSE:
            case LOCATION_FINE:
                return Permission.LOCATION;
            case MICROPHONE:
                return Permission.MICROPHONE;
            case PHONE:
                return Permission.PHONE;
            case BLUETOOTH:
                return Permission.BLUETOOTH;
            default:
                return getOtherPermissionGroup(permission);
        }
    }

    private static Permission getOtherPermissionGroup(Permission permission) {
        switch (permission) {
            case MEDIA_IMAGES:
            case MEDIA_VIDEO:
            case MEDIA:
                return Permission.MEDIA;
            case POST_NOTIFICATIONS:
                return Permission.POST_NOTIFICATIONS;
            case ACTIVITY_RECOGNITION:
                return Permission.ACTIVITY_RECOGNITION;
            default:
                throw new IllegalStateException("Unexpected value: " + permission.name());
        }
    }

    /**
     * Opens this app's detail settings page; when no activity resolves that intent, the general
     * settings screen opens instead so startActivity still has a target.
     */
    public static void jumpPermissionManager(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getApplication().getPackageName()));
        List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfos.size() <= 0) {
            UpPermissionLog.logger().debug("request permission no match intent so jump system setting");
            intent = new Intent();
            intent.setAction(Settings.ACTION_SETTINGS);
        }
        activity.startActivity(intent);
    }

    /**
     * Below API 23 there are no runtime permissions, so callers can treat every permission as
     * granted.
     */
    public static boolean isSystemUnderSix() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * Returns false at the first string that is not granted. On Android 13 and up each storage
     * string is replaced by the full MEDIA check. An empty string array returns true.
     */
    public static boolean isPermissionGranted(Context context, Permission permission) {
        String[] permissionStr = permission.getPermissionStr();
        for (String permissionStr1 : permissionStr) {
            if (isChangeToMediaPermission(context, permissionStr1)) {
                boolean mediaPermissionGranted = isMediaPermissionGranted(context);
                if (!mediaPermissionGranted) {
                    return false;
                }
                continue;
            }
            boolean isAllowed = ContextCompat.checkSelfPermission(context, permissionStr1) == PackageManager.PERMISSION_GRANTED;
            UpPermissionLog.logger().debug("isPermissionGranted permission {} isAllowed = {}", permissionStr1, isAllowed);
            if (!isAllowed) {
                UpPermissionLog.logger().debug("isPermissionGranted permission {} not allowed", permission.name());
                return false;
            }
        }
        UpPermissionLog.logger().debug("permission {} isAllowed", permission.name());
        return true;
    }

    /**
     * Flattens groups into their strings in list order; strings shared by two groups appear twice
     * because nothing removes duplicates.
     */
    public static List<String> getRequestPermissionStrList(List<Permission> requestPermissionGroupList) {
        List<String> permissionSet = new ArrayList<>();
        for (Permission permission : requestPermissionGroupList) {
            String[] permissionStr = permission.getPermissionStr();
            permissionSet.addAll(Arrays.asList(permissionStr));
        }
        UpPermissionLog.logger().debug("getRequestPermissionStrList select is {}, result is {}", requestPermissionGroupList, permissionSet);
        return permissionSet;
    }

    /**
     * Integer division truncates to whole hours. Example: with no record the stored value is 0, so
     * the difference is decades and the result is true. With a request 30 hours ago, 30 < 48 gives
     * false.
     */
    private static boolean isLocationRequestOverTime() {
        long lastRequestTime = UpStorageInjection.INSTANCE.getStorage().getLongValue(KEY_LOCATION, 0L);
        long curTime = System.currentTimeMillis();
        long hoursDifference = (curTime - lastRequestTime) / (1000 * 60 * 60); // 计算相差的小时数
        UpPermissionLog.logger().debug("needRequestLocationNow lastRequestTime is {} curTime is {} hoursDifference is {}", lastRequestTime, curTime, hoursDifference);
        return hoursDifference >= REQUEST_INTERVAL;
    }

    /**
     * Only a coarse or fine location string in the list starts the throttle window; any other list
     * leaves the stored time untouched.
     */
    public static void updateLocationRequestTime(List<String> allowed) {
        if (!(allowed.contains(Manifest.permission.ACCESS_COARSE_LOCATION) || allowed.contains(Manifest.permission.ACCESS_FINE_LOCATION))) {
            UpPermissionLog.logger().debug("updateLocationRequestTime no need execute");
            return;
        }
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        long currentTime = System.currentTimeMillis();
        UpPermissionLog.logger().debug("updateLocationRequestTime currentTime is {}", currentTime);
        storage.putLongValue(KEY_LOCATION, currentTime);
    }

    /**
     * Writing 0 makes the next isLocationRequestOverTime call see the interval as passed, so
     * location is asked again at once.
     */
    public static void clearLocationRequestRecord(List<String> allowed) {
        if (!(allowed.contains(Manifest.permission.ACCESS_COARSE_LOCATION) || allowed.contains(Manifest.permission.ACCESS_FINE_LOCATION))) {
            UpPermissionLog.logger().debug("clearLocationRequestRecord no need execute");
            return;
        }
        UpPermissionLog.logger().debug("clearLocationRequestRecord finish");
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        storage.putLongValue(KEY_LOCATION, 0L);
    }

    /**
     * Only the LOCATION group is ever throttled, and only when always-deny is not allowed; every
     * other case asks now.
     */
    private static boolean needRequestNow(boolean allowAlwaysDeny, Permission group) {
        if (allowAlwaysDeny) {
            return true;
        }
        if (group == Permission.LOCATION) {
            return isLocationRequestOverTime();
        }
        return true;
    }

    /**
     * A runtime grant is needed only on Android 12 and up, and then only if the app targets 12 or
     * higher or declares BLUETOOTH_CONNECT or BLUETOOTH_SCAN. Example: target 30 on an Android 13
     * device without those declarations gives false, so the string counts as allowed.
     */
    private static boolean isNeedRequestBlueToothPermission(Context context) {
        int targetSdkVersion = context.getApplicationContext().getApplicationInfo().targetSdkVersion;
        List<String> declaredPermissions = getDeclaredPermissions(context);
        boolean containConnectPermission = declaredPermissions.contains(Manifest.permission.BLUETOOTH_CONNECT) || declaredPermissions.contains(Manifest.permission.BLUETOOTH_SCAN);
        boolean isSdkGreaterThan31 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
        return (targetSdkVersion >= Build.VERSION_CODES.S && isSdkGreaterThan31) || (containConnectPermission && isSdkGreaterThan31);
    }

    /**
     * Returns the manifest's requested permissions, or an empty list when the package lookup fails
     * or nothing is declared, so callers never get null.
     */
    private static List<String> getDeclaredPermissions(Context context) {
        String[] permissions = null;
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        String packageName = context.getApplicationContext().getPackageName();
        ArrayList<String> listPermissions = new ArrayList<>();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            permissions = packageInfo.requestedPermissions;
            if (packageInfo.requestedPermissions != null) {
                Collections.addAll(listPermissions, permissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            UpPermissionLog.logger().warn("getDeclaredPermissions error", e);
        }

        return listPermissions;
    }
}
