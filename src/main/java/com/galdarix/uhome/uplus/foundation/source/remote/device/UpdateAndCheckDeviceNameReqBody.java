/*
 * Mutable request body for a device rename that the server checks. It carries the device, its
 * family, the old and new names, a type and a check flag.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.device;

/**
 * Rename of a device, checked by the server; checkLevel2 asks for the stricter check.
 */
public class UpdateAndCheckDeviceNameReqBody {

    private String deviceId;

    private String familyId;

    /**
     * The old name has a setter only. It is sent alongside the new deviceName, and nothing here
     * compares the two.
     */
    private String oldDeviceName;

    private String deviceName;

    private String type;

    /**
     * This is a primitive, so it is false unless setCheckLevel2(true) is called; by default the
     * stricter check is not requested.
     */
    private boolean checkLevel2;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setOldDeviceName(String oldDeviceName) {
        this.oldDeviceName = oldDeviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCheckLevel2(boolean checkLevel2) {
        this.checkLevel2 = checkLevel2;
    }
}
