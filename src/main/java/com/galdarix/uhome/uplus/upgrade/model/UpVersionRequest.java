/*
 * Builds the parameters for a version-check request, pairing the caller's app id, versions,
 * entrance code and user id with a fixed systemType of 1 and the device's ABI width. Only toString
 * reads the fields, since there are no getters.
 */
package com.galdarix.uhome.uplus.upgrade.model;

import android.os.Build;

/**
 * 版本升级接口请求参数
 */

public class UpVersionRequest {
    private final String ABI_64 = "64";
    private final String ABI_32 = "32";

    private String appId;
    private int systemType = 1;
    private String appVersion;
    private String buildVersion;
    private int entrance;
    private String userId;
    private String architectureDigits = ABI_64;

    public UpVersionRequest(String appId, String appVersion, String buildVersion, int entrance, String userId) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.buildVersion = buildVersion;
        this.entrance = entrance;
        this.userId = userId;
        String[] strings64 = Build.SUPPORTED_64_BIT_ABIS;
        String[] strings32 = Build.SUPPORTED_32_BIT_ABIS;
        // A device listing any 64-bit ABI reports "64". Otherwise it reports "32" if it lists any
        // 32-bit ABI, and with neither list filled the default "64" stays.
        if (strings64.length > 0) {
            //包含64位
            architectureDigits = ABI_64;
        } else if (strings32.length > 0) {
            //包含32位
            architectureDigits = ABI_32;
        }
    }

    @Override
    public String toString() {
        return "UpVersionRequest{" +
                "ABI_64='" + ABI_64 + '\'' +
                ", ABI_32='" + ABI_32 + '\'' +
                ", appId='" + appId + '\'' +
                ", systemType=" + systemType +
                ", appVersion='" + appVersion + '\'' +
                ", buildVersion='" + buildVersion + '\'' +
                ", entrance=" + entrance +
                ", userId='" + userId + '\'' +
                ", architectureDigits='" + architectureDigits + '\'' +
                '}';
    }
}
