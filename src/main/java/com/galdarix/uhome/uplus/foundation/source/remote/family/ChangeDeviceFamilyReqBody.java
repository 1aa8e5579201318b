/*
 * Request body for FamilyApi.moveDeviceToFamily, naming the devices to move, the family they leave
 * and the family they join.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

import java.util.List;

/**
 * 把设备移到新家庭.
 */
public class ChangeDeviceFamilyReqBody {


    /**
     * Devices to move, as FamilyDeviceHandle entries; the same type comes back in
     * FamilyDeviceHandlingRespBody's success and failure lists.
     */
    private List<FamilyDeviceHandle> deviceIds;
    private String oldFamilyId;
    private String newFamilyId;


    public List<FamilyDeviceHandle> getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(final List<FamilyDeviceHandle> deviceIds) {
        this.deviceIds = deviceIds;
    }

    public String getOldFamilyId() {
        return oldFamilyId;
    }

    public void setOldFamilyId(final String oldFamilyId) {
        this.oldFamilyId = oldFamilyId;
    }

    public String getNewFamilyId() {
        return newFamilyId;
    }

    public void setNewFamilyId(final String newFamilyId) {
        this.newFamilyId = newFamilyId;
    }
}
