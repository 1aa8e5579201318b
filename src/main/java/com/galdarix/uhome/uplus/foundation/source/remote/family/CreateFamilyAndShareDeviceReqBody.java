/*
 * Request body for FamilyApi.createFamilyAndShareDevice, pairing the new family's name with the
 * device-sharing details.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

/**
 * 创建家庭并分享设备请求对象.
 */
public class CreateFamilyAndShareDeviceReqBody {
    private String familyName;
    /**
     * The sharing details are a nested ShareDeviceInfoBean object.
     */
    private ShareDeviceInfoBean shareDeviceInfo;

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public ShareDeviceInfoBean getShareDeviceInfo() {
        return shareDeviceInfo;
    }

    public void setShareDeviceInfo(ShareDeviceInfoBean shareDeviceInfo) {
        this.shareDeviceInfo = shareDeviceInfo;
    }

    @Override
    public String toString() {
        // Builds a text form; shareDeviceInfo is printed through its own toString, or as null when
        // unset.
        return "CreateFamilyAndShareDeviceReqBody{" +
                "familyName='" + familyName + '\'' +
                ", shareDeviceInfo=" + shareDeviceInfo +
                '}';
    }
}
