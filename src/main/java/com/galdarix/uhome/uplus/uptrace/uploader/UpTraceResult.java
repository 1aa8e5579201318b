/*
 * Holds the server's reply to an upload as a return code and message, with named codes and Chinese
 * messages for success and three failure kinds.
 */
package com.galdarix.uhome.uplus.uptrace.uploader;

public class UpTraceResult {

    public static final String CODE_SUCCESS = "00000";

    public static final String CODE_SIGNATURE_MISMATCH = "10001";

    public static final String CODE_MISSING_PARAMETER = "10002";

    public static final String CODE_ILLEGAL_ARGUMENT = "10003";


    public static final String INFO_SUCCESS = "成功";

    public static final String INFO_SIGNATURE_MISMATCH = "签名不匹配";

    public static final String INFO_MISSING_PARAMETER = "缺少必填字段";

    public static final String INFO_ILLEGAL_ARGUMENT = "值不符合规范";

    public String retCode;

    public String retInfo;


    /**
     * Only an exact match with the success code counts; a null code, or any other code such as a
     * signature mismatch, is a failure.
     */
    public boolean isSuccessful() {
        return CODE_SUCCESS.equals(retCode);
    }

    @Override
    public String toString() {
        return "UpTraceResult{" +
                "retCode='" + retCode + '\'' +
                ", retInfo='" + retInfo + '\'' +
                '}';
    }
}
