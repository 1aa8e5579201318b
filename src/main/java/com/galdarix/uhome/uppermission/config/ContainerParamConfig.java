/*
 * Defines a fixed string key for each of nine permission groups, one constant per group, each
 * value being its lowercase group name.
 */
package com.galdarix.uhome.uppermission.config;

/**
 * 统一存储权限申请组件集成所需要的字符串
 */
public interface ContainerParamConfig {

    String LOCATION = "location";

    String MICROPHONE = "microphone";

    String CAMERA = "camera";

    String STORAGE = "storage";

    String BLUETOOTH = "bluetooth";

    String MEDIA = "media";

    String NOTIFICATION = "notification";

    String ACTIVITY_RECOGNITION = "activity_recognition";

    String WIFI = "wifi";
}
