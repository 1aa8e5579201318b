/*
 * Names a family and the list of devices to unbind from it. The list is stored as passed rather
 * than copied, and it has no getter.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

import java.util.List;

/**
 * Devices to unbind from a family.
 */
public class UnbindDeviceFromFamilyReqBody {

    private String familyId;

    private List<FamilyDeviceHandle> devices;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setDevices(List<FamilyDeviceHandle> devices) {
        this.devices = devices;
    }
}
