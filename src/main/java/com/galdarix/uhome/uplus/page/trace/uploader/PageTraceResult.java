/*
 * Holds the server's reply to one upload as a code and a message, with the known codes and their
 * fixed messages kept as constants. isSuccessful tests the code, and getInfoByCode looks up the
 * message for a code.
 */
package com.galdarix.uhome.uplus.page.trace.uploader;

/**
 * 页面数据上送结果
 */
public class PageTraceResult {

    public String retCode;
    public String retInfo;

    public static final String CODE_SUCCESS             = "00000";
    public static final String CODE_SIGNATURE_MISMATCH  = "10001";
    public static final String CODE_MISSING_PARAMETER   = "10002";
    public static final String CODE_ILLEGAL_ARGUMENT    = "10003";

    public static final String INFO_SUCCESS             = "成功";
    public static final String INFO_SIGNATURE_MISMATCH  = "签名不匹配";
    public static final String INFO_MISSING_PARAMETER   = "缺少必填字段";
    public static final String INFO_ILLEGAL_ARGUMENT    = "值不符合规范";

    /**
     * CODE_SUCCESS is the receiver of equals, so a null retCode yields false instead of throwing.
     */
    public boolean isSuccessful() {
        return CODE_SUCCESS.equals(retCode);
    }

    @Override
    public String toString() {
        return "PageTraceResult{" +
                "retCode='" + retCode + '\'' +
                ", retInfo='" + retInfo + '\'' +
                '}';
    }

    /**
     * Maps one of the four known codes to its message, for example "10002" to
     * INFO_MISSING_PARAMETER. Any other non-null code falls through to the default case and
     * returns null.
     */
    public static String getInfoByCode(String retCode) {
        switch (retCode) {
            case CODE_SUCCESS:
                return INFO_SUCCESS;
            case CODE_SIGNATURE_MISMATCH:
                return INFO_SIGNATURE_MISMATCH;
            case CODE_MISSING_PARAMETER:
                return INFO_MISSING_PARAMETER;
            case CODE_ILLEGAL_ARGUMENT:
                return INFO_ILLEGAL_ARGUMENT;
            default:
                break;
        }
        return null;
    }

}
