/*
 * Holds the key names for mobile device and app information fields, plus integer codes for the
 * Android and iOS platforms.
 */
package com.galdarix.uhome.uplog.uploader.model;

/**
 * 移动端特征信息接口定义
 **/
public interface QueryKey {

    //平台
    String platform = "platform";

    //设备型号
    String deviceModel = "deviceModel";

    //操作系统版本
    String osVersion = "osVersion";

    //APP名称
    String name = "name";

    //APP版本
    String softVersion = "softVersion";

    //当前时间戳
    String timestamp = "timestamp";

    interface Platform {
        int ANDROID = 0;

        int IOS = 1;
    }
}
