/*
 * Holds an app version, the isDeviceRes selector and two payloads, commonRes and deviceRes, all
 * readable only through getters; both payloads can be present at once, as nothing here makes them
 * exclusive.
 */
package com.galdarix.uhome.uplus.kit.upluskit.uppush.bean;

/**
 * 资源升级推送的参数（推送消息 api.params 的 JSON）
 */
public class UpResourceUpgrade {

    /**
     * App version the push is meant for; other versions ignore it.
     */
    private String appVersion;

    /**
     * "1" for a device resource (deviceRes), anything else for a common one (commonRes).
     */
    private String isDeviceRes;

    private UpCommonResource commonRes;

    private UpDeviceResource deviceRes;

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Returns the raw string with no normalisation; compare it with equals, since == on strings
     * tests identity.
     */
    public String getIsDeviceRes() {
        return isDeviceRes;
    }

    public UpCommonResource getCommonRes() {
        return commonRes;
    }

    public UpDeviceResource getDeviceRes() {
        return deviceRes;
    }
}
