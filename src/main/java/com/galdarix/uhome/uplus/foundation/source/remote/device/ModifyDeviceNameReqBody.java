/*
 * Mutable request body describing a device rename within a family. It carries the device, its
 * family, the old and new names, the net type and prodNo.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.device;

/**
 * Rename of a device in a family.
 */
public class ModifyDeviceNameReqBody {

    private String deviceId;

    private String familyId;

    /**
     * The old name and the new name have setters but no getters. They are read only when the body
     * is serialized.
     */
    private String oldName;

    private String newName;

    /**
     * The net type and prodNo travel with the rename. Nothing here requires them to be set, and an
     * unset field stays null.
     */
    private String deviceNetType;

    private String prodNo;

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

    public void setOldName(String oldName) {
        this.oldName = oldName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public String getDeviceNetType() {
        return deviceNetType;
    }

    public void setDeviceNetType(String deviceNetType) {
        this.deviceNetType = deviceNetType;
    }

    public String getProdNo() {
        return prodNo;
    }

    public void setProdNo(String prodNo) {
        this.prodNo = prodNo;
    }
}
