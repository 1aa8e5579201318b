/*
 * Base reply of the cloud APIs, whose success test is an exact match of retCode against
 * SUCCESS_CODE.
 */
package com.galdarix.uhome.upcloud.common;

/**
 * Common reply of the cloud APIs: retCode "00000" means success, retInfo explains the code.
 */
public class CommonResponse {
    public static final String SUCCESS_CODE = "00000";

    private String retCode;
    private String retInfo;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public void setRetInfo(String retInfo) {
        this.retInfo = retInfo;
    }

    public boolean isSuccess() {
        // Called on the constant, so a null retCode gives false rather than an exception; "0" or "
        // 00000" also fail.
        return SUCCESS_CODE.equals(retCode);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{retCode='" + retCode + "', retInfo='" + retInfo + "'}";
    }
}
