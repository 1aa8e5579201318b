/*
 * Holds the configured permission texts: the page title and content, a theme color, a custom-alert
 * flag, and for each permission group a title and content pair for the single-permission dialog
 * plus another pair for the multi-permission screen. Each map is keyed by language, and
 * SingleDocManager and MultiDocManager read its "zh" entry. Nothing in this class assigns the
 * fields except the showCustomAlert default. Each getter returns a stored field itself, so a null
 * field reaches the managers as null.
 */
package com.galdarix.uhome.uppermission.config;

import android.util.ArrayMap;

public class PermissionDocConfig {

    // 主页配置
    private ArrayMap<String, String> title;
    /**
     * Read only by MultiDocManager as the page content; a null map becomes "" there.
     */
    private ArrayMap<String, String> content;
    // 主题色
    private String themeColor;
    // 是否使用组件中的自定义弹窗
    private boolean showCustomAlert = true;

    // 单doc定位
    private ArrayMap<String, String> singleLocationTitle;
    /**
     * The single pairs feed SingleDocManager and the multiple pairs feed MultiDocManager; a
     * permission appears in a manager only when both its title and its content give non-empty "zh"
     * text.
     */
    private ArrayMap<String, String> singleLocationContent;
    // 多doc定位
    private ArrayMap<String, String> multipleLocationTitle;
    private ArrayMap<String, String> multipleLocationContent;

    // 单doc麦克风
    private ArrayMap<String, String> singleMicrophoneTitle;
    private ArrayMap<String, String> singleMicrophoneContent;
    // 多doc麦克风
    private ArrayMap<String, String> multipleMicrophoneTitle;
    private ArrayMap<String, String> multipleMicrophoneContent;

    // 单doc相机
    private ArrayMap<String, String> singleCameraTitle;
    private ArrayMap<String, String> singleCameraContent;
    // 多doc相机
    private ArrayMap<String, String> multipleCameraTitle;
    private ArrayMap<String, String> multipleCameraContent;

    // 存储
    private ArrayMap<String, String> singleStorageTitle;
    /**
     * The storage texts also serve as media texts when the matching media field is null.
     */
    private ArrayMap<String, String> singleStorageContent;
    private ArrayMap<String, String> multipleStorageTitle;
    private ArrayMap<String, String> multipleStorageContent;

    // 电话
    private ArrayMap<String, String> singlePhoneTitle;
    /**
     * Both managers use the phone texts for Permission.PHONE.
     */
    private ArrayMap<String, String> singlePhoneContent;
    private ArrayMap<String, String> multiplePhoneTitle;
    private ArrayMap<String, String> multiplePhoneContent;

    // 蓝牙
    private ArrayMap<String, String> singleBluetoothTitle;
    /**
     * Bluetooth has no fallback, so a null map here leaves Permission.BLUETOOTH out of the
     * matching manager.
     */
    private ArrayMap<String, String> singleBluetoothContent;
    private ArrayMap<String, String> multipleBluetoothTitle;
    private ArrayMap<String, String> multipleBluetoothContent;

    // 媒体
    private ArrayMap<String, String> singleMediaTitle;
    private ArrayMap<String, String> singleMediaContent;
    private ArrayMap<String, String> multipleMediaTitle;
    private ArrayMap<String, String> multipleMediaContent;

    // 通知
    private ArrayMap<String, String> singleNotificationTitle;
    /**
     * Both managers store the notification texts under Permission.POST_NOTIFICATIONS.
     */
    private ArrayMap<String, String> singleNotificationContent;
    private ArrayMap<String, String> multipleNotificationTitle;
    private ArrayMap<String, String> multipleNotificationContent;

    // 活动识别
    private ArrayMap<String, String> singleActivityTitle;
    /**
     * These fields are read through the getSingleActivityRecognition and
     * getMultipleActivityRecognition getters, whose names differ from the field names.
     */
    private ArrayMap<String, String> singleActivityContent;
    private ArrayMap<String, String> multipleActivityTitle;
    private ArrayMap<String, String> multipleActivityContent;

    ////////////////////////////////////////////////////////////////////////////////////////////

    public ArrayMap<String, String> getTitle() {
        // Returns the map, not a copy of it, so changes made through it are seen by later reads.
        return title;
    }

    public ArrayMap<String, String> getContent() {
        return content;
    }

    public String getThemeColor() {
        return themeColor;
    }

    /**
     * True unless the stored value was set to false, because the field starts as true.
     */
    public boolean isShowCustomAlert() {
        return showCustomAlert;
    }

    /**
     * A null return makes TipData store "", so SingleDocManager leaves LOCATION unconfigured.
     */
    public ArrayMap<String, String> getSingleLocationTitle() {
        return singleLocationTitle;
    }

    public ArrayMap<String, String> getSingleLocationContent() {
        return singleLocationContent;
    }

    /**
     * These are the multi-screen location texts, which MultiDocManager shows with the location
     * icon.
     */
    public ArrayMap<String, String> getMultipleLocationTitle() {
        return multipleLocationTitle;
    }

    public ArrayMap<String, String> getMultipleLocationContent() {
        return multipleLocationContent;
    }

    public ArrayMap<String, String> getSingleMicrophoneTitle() {
        return singleMicrophoneTitle;
    }

    public ArrayMap<String, String> getSingleMicrophoneContent() {
        return singleMicrophoneContent;
    }

    public ArrayMap<String, String> getMultipleMicrophoneTitle() {
        return multipleMicrophoneTitle;
    }

    public ArrayMap<String, String> getMultipleMicrophoneContent() {
        return multipleMicrophoneContent;
    }

    public ArrayMap<String, String> getSingleCameraTitle() {
        return singleCameraTitle;
    }

    public ArrayMap<String, String> getSingleCameraContent() {
        return singleCameraContent;
    }

    public ArrayMap<String, String> getMultipleCameraTitle() {
        return multipleCameraTitle;
    }

    public ArrayMap<String, String> getMultipleCameraContent() {
        return multipleCameraContent;
    }

    /**
     * getSingleMediaTitle also uses this when singleMediaTitle is null.
     */
    public ArrayMap<String, String> getSingleStorageTitle() {
        return singleStorageTitle;
    }

    public ArrayMap<String, String> getSingleStorageContent() {
        return singleStorageContent;
    }

    /**
     * getMultipleMediaTitle also uses this when multipleMediaTitle is null.
     */
    public ArrayMap<String, String> getMultipleStorageTitle() {
        return multipleStorageTitle;
    }

    public ArrayMap<String, String> getMultipleStorageContent() {
        return multipleStorageContent;
    }

    public ArrayMap<String, String> getSinglePhoneTitle() {
        return singlePhoneTitle;
    }

    public ArrayMap<String, String> getSinglePhoneContent() {
        return singlePhoneContent;
    }

    public ArrayMap<String, String> getMultiplePhoneTitle() {
        return multiplePhoneTitle;
    }

    public ArrayMap<String, String> getMultiplePhoneContent() {
        return multiplePhoneContent;
    }

    public ArrayMap<String, String> getSingleBluetoothTitle() {
        return singleBluetoothTitle;
    }

    public ArrayMap<String, String> getSingleBluetoothContent() {
        return singleBluetoothContent;
    }

    public ArrayMap<String, String> getMultipleBluetoothTitle() {
        return multipleBluetoothTitle;
    }

    public ArrayMap<String, String> getMultipleBluetoothContent() {
        return multipleBluetoothContent;
    }

    /**
     * The media and notification getters return the media* and notification* fields. A storage
     * request is asked as MEDIA on Android 13 and up, so without media texts the storage texts
     * are used.
     */
    public ArrayMap<String, String> getSingleMediaTitle() {
        return singleMediaTitle != null ? singleMediaTitle : singleStorageTitle;
    }

    /**
     * The fallback is chosen per field: with singleMediaTitle set and singleMediaContent null, the
     * title comes from media and the content from storage.
     */
    public ArrayMap<String, String> getSingleMediaContent() {
        return singleMediaContent != null ? singleMediaContent : singleStorageContent;

    }

    public ArrayMap<String, String> getMultipleMediaTitle() {
        return multipleMediaTitle != null ? multipleMediaTitle : multipleStorageTitle;
    }

    /**
     * The multi-screen content uses the same per-field fallback, and MultiDocManager reads it for
     * Permission.MEDIA.
     */
    public ArrayMap<String, String> getMultipleMediaContent() {
        return multipleMediaContent != null ? multipleMediaContent : multipleStorageContent;
    }

    /**
     * There is no fallback here, so a null map leaves POST_NOTIFICATIONS unconfigured in
     * SingleDocManager.
     */
    public ArrayMap<String, String> getSingleNotificationTitle() {
        return singleNotificationTitle;
    }

    public ArrayMap<String, String> getSingleNotificationContent() {
        return singleNotificationContent;

    }

    public ArrayMap<String, String> getMultipleNotificationTitle() {
        return multipleNotificationTitle;
    }

    public ArrayMap<String, String> getMultipleNotificationContent() {
        return multipleNotificationContent;
    }

    /**
     * Returns singleActivityTitle, which SingleDocManager stores under
     * Permission.ACTIVITY_RECOGNITION.
     */
    public ArrayMap<String, String> getSingleActivityRecognitionTitle() {
        return singleActivityTitle;
    }

    public ArrayMap<String, String> getSingleActivityRecognitionContent() {
        return singleActivityContent;

    }

    /**
     * Returns multipleActivityTitle, which MultiDocManager pairs with the activity icon.
     */
    public ArrayMap<String, String> getMultipleActivityRecognitionTitle() {
        return multipleActivityTitle;
    }

    /**
     * Returns multipleActivityContent; when its "zh" entry is empty, the multi screen leaves
     * activity recognition out.
     */
    public ArrayMap<String, String> getMultipleActivityRecognitionContent() {
        return multipleActivityContent;
    }
}
