/*
 * Builds and serves the title and content for a dialog about one permission. initialize copies the
 * theme color and, for each permission group, builds a TipData from the config's single texts in
 * their "zh" entry with no icon. It keeps that TipData only when the title and the content are
 * both non-empty. isPermissionConfigured can be asked at any time, but the title and content
 * getters need initialize to have run, because the map is null until then.
 */
package com.galdarix.uhome.uppermission.config;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.galdarix.uhome.uppermission.Permission;

public class SingleDocManager {

    /**
     * Keyed by Permission, and it holds only entries that passed the non-empty check.
     */
    private ArrayMap<Permission, TipData> singleDocMap;

    /**
     * Copied from the config on each initialize call, null included.
     */
    private String agreeTextColor;

    private SingleDocManager(){}

    public static SingleDocManager getInstance() {

        return SingletonHolder.instance;
    }

    /**
     * Every entry gets TipData.DEFAULT_DRAWABLE_ID because this manager exposes no icon. Repeated
     * calls reuse the map, replacing entries whose new texts are non-empty and keeping the rest.
     */
    public void initialize(PermissionDocConfig singleDocContent) {
        if (null == singleDocMap) {
            singleDocMap = new ArrayMap<>();
        }
        agreeTextColor = singleDocContent.getThemeColor();

        // 相机singleDoc设置
        TipData cameraSingleItem = new TipData(TipData.DEFAULT_DRAWABLE_ID, singleDocContent.getSingleCameraTitle(), singleDocContent.getSingleCameraContent(), "zh");
        addPermissionDoc(Permission.CAMERA, cameraSingleItem);

        // 地理singleDoc设置
        TipData locationSingleItem = new TipData(TipData.DEFAULT_DRAWABLE_ID, singleDocContent.getSingleLocationTitle(), singleDocContent.getSingleLocationContent(), "zh");
        addPermissionDoc(Permission.LOCATION, locationSingleItem);

        // 麦克风singleDoc设置
        TipData microSingleItem = new TipData(TipData.DEFAULT_DRAWABLE_ID, singleDocContent.getSingleMicrophoneTitle(), singleDocContent.getSingleMicrophoneContent(), "zh");
        addPermissionDoc(Permission.MICROPHONE, microSingleItem);

        // 电话singleDoc设置
        TipData telephoneSingleItem = new TipData(TipData.DEFAULT_DRAWABLE_ID, singleDocContent.getSinglePhoneTitle(), singleDocContent.getSinglePhoneContent(), "zh");
        addPermissionDoc(Permission.PHONE, telephoneSingleItem);

        // 存储singleDoc设置
        TipData storageSingleItem = new TipData(TipData.DEFAULT_DRAWABLE_ID, singleDocContent.getSingleStorageTitle(), singleDocContent.getSingleStorageContent(), "zh");
        addPermissionDoc(Permission.STORAGE, storageSingleItem);

        // 蓝牙singleDoc设置
        TipData bluetoothSingleItem = new TipData(TipData.DEFAULT_DRAWABLE_ID, singleDocContent.getSingleBluetoothTitle(), singleDocContent.getSingleBluetoothContent(), "zh");
        addPermissionDoc(Permission.BLUETOOTH, bluetoothSingleItem);

        // 多媒体singleDoc设置
        TipData mediaSingleItem = new TipData(TipData.DEFAULT_DRAWABLE_ID, singleDocContent.getSingleMediaTitle(), singleDocContent.getSingleMediaContent(), "zh");
        // The media getters fall back to the storage texts, so MEDIA can be configured from the
        // storage texts alone.
        addPermissionDoc(Permission.MEDIA, mediaSingleItem);

        // 通知singleDoc设置
        TipData notificationSingleItem = new TipData(TipData.DEFAULT_DRAWABLE_ID, singleDocContent.getSingleNotificationTitle(), singleDocContent.getSingleNotificationContent(), "zh");
        addPermissionDoc(Permission.POST_NOTIFICATIONS, notificationSingleItem);

        // 活动识别singleDoc设置
        TipData activityRecognitionSingleItem = new TipData(TipData.DEFAULT_DRAWABLE_ID, singleDocContent.getSingleActivityRecognitionTitle(), singleDocContent.getSingleActivityRecognitionContent(), "zh");
        addPermissionDoc(Permission.ACTIVITY_RECOGNITION, activityRecognitionSingleItem);
    }

    /**
     * A null "zh" entry counts as empty through TextUtils.isEmpty, so it also keeps the permission
     * out.
     */
    private void addPermissionDoc(Permission permission, TipData tipData) {
        // 必须同时包含标题和描述
        if (!TextUtils.isEmpty(tipData.getTitle()) && !TextUtils.isEmpty(tipData.getDescription())) {
            singleDocMap.put(permission, tipData);
        }
    }

    public boolean isPermissionConfigured(Permission permission) {

        // Returns false before initialize instead of reading the null map.
        return singleDocMap != null && singleDocMap.containsKey(permission);
    }

    /**
     * Both text getters return "" for a permission without an entry, and a stored entry is never
     * empty, so an empty result means the permission is not configured.
     */
    public String getPermissionTitle(Permission permission) {
        TipData tipData = singleDocMap.get(permission);
        return tipData == null ? "" : tipData.getTitle();
    }

    public String getPermissionContent(Permission permission) {
        TipData tipData = singleDocMap.get(permission);
        return tipData == null ? "" : tipData.getDescription();
    }

    public String getAgreeTextColor() {
        return agreeTextColor;
    }

    /**
     * The holder class creates the single instance when getInstance first touches it.
     */
    private static class SingletonHolder {
        private static final SingleDocManager instance = new SingleDocManager();
    }
}
