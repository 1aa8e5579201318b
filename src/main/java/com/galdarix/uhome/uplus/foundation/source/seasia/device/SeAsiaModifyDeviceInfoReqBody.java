/*
 * Request of four strings: deviceId, typeId and familyId pick out the device, and deviceName
 * carries the new name. All start as null and have paired getters and setters, so the caller fills
 * each one it needs.
 */
package com.galdarix.uhome.uplus.foundation.source.seasia.device;

/**
 * Rename of a device (South-East Asia).
 */
public class SeAsiaModifyDeviceInfoReqBody {

    private String deviceId;

    private String deviceName;

    private String typeId;

    private String familyId;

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

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }
}
