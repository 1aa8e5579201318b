/*
 * Builds and serves the texts and icons for a screen that explains several permissions at once.
 * initialize reads a PermissionDocConfig and takes the "zh" entry of the page texts and of each
 * permission's texts. It stores a TipData for a permission only when both its title and its
 * description are non-empty. The getters then look up that map by Permission and return "" or -1
 * for permissions left out. initialize must run before the title, description and icon getters,
 * because the map is null until then; only isPermissionConfigured checks for the null map.
 */
package com.galdarix.uhome.uppermission.config;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.R;

public class MultiDocManager {

    /**
     * Filled only by initialize, and a key is added only when its title and description were both
     * non-empty.
     */
    private ArrayMap<Permission, TipData> multiDocMap;

    private String title;
    private String content;

    private String agreeTextColor;

    private MultiDocManager(){}

    public static MultiDocManager getInstance() {
        return MultiDocManager.SingletonHolder.instance;
    }

    /**
     * A second call reuses the same map: entries whose new texts are non-empty are replaced, and
     * entries from the earlier call stay otherwise.
     */
    public void initialize(PermissionDocConfig multiDocContent) {
        if (null == multiDocMap) {
            multiDocMap = new ArrayMap<>();
        }

        // A null title map gives "", while a map without a "zh" key gives null, so callers can see
        // either value.
        title = null == multiDocContent.getTitle() ? "" : multiDocContent.getTitle().get("zh");
        content = null == multiDocContent.getContent() ? "" : multiDocContent.getContent().get("zh");
        // The theme color is copied as given, null included.
        agreeTextColor = multiDocContent.getThemeColor();

        // 相机multiDoc设置
        TipData cameraMultiItem = new TipData(R.drawable.upper_multi_item_camera, multiDocContent.getMultipleCameraTitle(), multiDocContent.getMultipleCameraContent(), "zh");
        addPermissionDoc(Permission.CAMERA, cameraMultiItem);

        // 地理多doc设置
        TipData locationMultiItem = new TipData(R.drawable.upper_multi_item_location, multiDocContent.getMultipleLocationTitle(), multiDocContent.getMultipleLocationContent(), "zh");
        addPermissionDoc(Permission.LOCATION, locationMultiItem);

        // 麦克风multiDoc设置
        TipData microMultiItem = new TipData(R.drawable.upper_multi_item_micro, multiDocContent.getMultipleMicrophoneTitle(), multiDocContent.getMultipleMicrophoneContent(), "zh");
        addPermissionDoc(Permission.MICROPHONE, microMultiItem);

        // 电话multiDoc设置
        TipData telephoneMultiItem = new TipData(R.drawable.upper_multi_item_phone, multiDocContent.getMultiplePhoneTitle(), multiDocContent.getMultiplePhoneContent(), "zh");
        addPermissionDoc(Permission.PHONE, telephoneMultiItem);

        // 存储multiDoc设置
        TipData storageMultiItem = new TipData(R.drawable.upper_multi_item_storage, multiDocContent.getMultipleStorageTitle(), multiDocContent.getMultipleStorageContent(), "zh");
        addPermissionDoc(Permission.STORAGE, storageMultiItem);

        // 蓝牙multiDoc设置
        TipData bluetoothMultiItem = new TipData(R.drawable.upper_multi_item_storage, multiDocContent.getMultipleBluetoothTitle(), multiDocContent.getMultipleBluetoothContent(), "zh");
        addPermissionDoc(Permission.BLUETOOTH, bluetoothMultiItem);

        // 多媒体multiDoc设置
        TipData mediaMultiItem = new TipData(R.drawable.upper_multi_item_storage, multiDocContent.getMultipleMediaTitle(), multiDocContent.getMultipleMediaContent(), "zh");
        // The multi media getters fall back to the storage texts, so MEDIA is kept when storage
        // has both multi texts, even if media has none.
        addPermissionDoc(Permission.MEDIA, mediaMultiItem);

        // 通知multiDoc设置
        TipData notificationMultiItem = new TipData(R.drawable.upper_multi_item_storage, multiDocContent.getMultipleNotificationTitle(), multiDocContent.getMultipleNotificationContent(), "zh");
        addPermissionDoc(Permission.POST_NOTIFICATIONS, notificationMultiItem);

        // 活动识别multiDoc设置
        TipData activityMultiItem = new TipData(R.drawable.upper_multi_item_activity, multiDocContent.getMultipleActivityRecognitionTitle(), multiDocContent.getMultipleActivityRecognitionContent(), "zh");
        addPermissionDoc(Permission.ACTIVITY_RECOGNITION, activityMultiItem);
    }

    private void addPermissionDoc(Permission permission, TipData tipData) {
        // TextUtils.isEmpty treats null and a zero-length string alike, so a missing "zh" entry
        // also leaves the permission out.
        if (!TextUtils.isEmpty(tipData.getTitle()) && !TextUtils.isEmpty(tipData.getDescription())) {
            multiDocMap.put(permission, tipData);
        }
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPermissionDescription(Permission permission) {
        TipData tipData = multiDocMap.get(permission);
        return tipData == null ? "" : tipData.getDescription();
    }

    public String getPermissionTitle(Permission permission) {
        TipData tipData = multiDocMap.get(permission);
        return tipData == null ? "" : tipData.getTitle();
    }

    public int getPermissionIcon(Permission permission) {
        TipData tipData = multiDocMap.get(permission);
        // -1 equals TipData.DEFAULT_DRAWABLE_ID, the value used for no icon.
        return tipData == null ? -1 : tipData.getDrawable();
    }

    public boolean isPermissionConfigured(Permission permission) {
        // The null check lets this run before initialize, and it returns false then.
        return multiDocMap != null && multiDocMap.containsKey(permission);
    }

    public String getAgreeTextColor() {
        return agreeTextColor;
    }

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialization gives one shared instance.
     */
    private static class SingletonHolder {
        private static final MultiDocManager instance = new MultiDocManager();
    }
}
