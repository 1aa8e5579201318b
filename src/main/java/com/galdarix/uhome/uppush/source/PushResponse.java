/*
 * A generic envelope for every push server reply; UpPushDataSource reads it to build its results.
 */
package com.galdarix.uhome.uppush.source;

/**
 * Reply of the push server: retCode "00000" is success, retInfo explains it, retData carries the
 * data of the call.
 */
public class PushResponse<T> {
    public static final String SUCCESS_CODE = "00000";

    private String retCode;
    private String retInfo;
    private T retData;

    /**
     * Calls equals on the constant, so a null retCode, like any other value, counts as failure.
     */
    public boolean isSuccessful() {
        return SUCCESS_CODE.equals(retCode);
    }

    /**
     * Returns retCode whatever its value, including the success code.
     */
    public String getErrorCode() {
        return retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public T getRetData() {
        return retData;
    }

    @Override
    public String toString() {
        return "PushResponse{retCode='" + retCode + "', retInfo='" + retInfo + "', retData=" + retData + '}';
    }
}
