/*
 * Checked exception that carries a return code, info text and optional data, so handlers can
 * report a failure with its own values. The static constants give the shared success and failure
 * code and info strings used when building results.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model;

public class UpNebulaException extends Exception {
    public static final String SUCCESS_CODE = "000000";
    public static final String SUCCESS_INFO = "执行成功";
    public static final String FAILURE_CODE_H5 = "000001";
    public static final String FAILURE_INFO = "执行失败";

    private final String retCode;
    private final String retInfo;
    private final Object retData;

    /**
     * Builds the message from all three values. For example, ("000001", "x", null) gives
     * "code=000001, info=x, data=null".
     */
    public UpNebulaException(String retCode, String retInfo, Object retData) {
        this(String.format("code=%s, info=%s, data=%s", retCode, retInfo, retData), retCode, retInfo, retData);
    }

    /**
     * Lets callers give a custom message while keeping the three return values separate from it.
     */
    public UpNebulaException(String message, String retCode, String retInfo, Object retData) {
        super(message);
        this.retCode = retCode;
        this.retInfo = retInfo;
        this.retData = retData;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public Object getRetData() {
        return retData;
    }
}
