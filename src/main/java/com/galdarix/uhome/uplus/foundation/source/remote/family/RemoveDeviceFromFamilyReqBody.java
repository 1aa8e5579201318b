/*
 * Request body naming one family and the device handles to remove from it. The list is kept and
 * returned as the same reference, so changes a caller makes to it after setDeviceIds show up in
 * the sent body.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

import java.util.List;

public class RemoveDeviceFromFamilyReqBody {
    private List<RemoveFamilyDeviceHandle> deviceIds;

    private String familyId;

    public List<RemoveFamilyDeviceHandle> getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(List<RemoveFamilyDeviceHandle> deviceIds) {
        this.deviceIds = deviceIds;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

}
