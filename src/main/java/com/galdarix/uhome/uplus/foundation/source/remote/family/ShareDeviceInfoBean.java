/*
 * Pairs a shared device's id and name with a ShareDevicePermAuthBean of rights, using plain
 * accessors and no checks.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

/**
 * Device shared into a new family, with its rights.
 */
public class ShareDeviceInfoBean {

    private String deviceId;

    private String deviceName;

    /**
     * Held by reference. If it is never set it stays null, and then no rights are recorded here.
     */
    private ShareDevicePermAuthBean permission;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public ShareDevicePermAuthBean getPermission() {
        return permission;
    }

    public void setPermission(ShareDevicePermAuthBean permission) {
        this.permission = permission;
    }
}
