/*
 * Models the reply to a popup report. isSuccess holds only when retCode equals SUCCESS_CODE, so a
 * null or missing code counts as a failure.
 */
package com.galdarix.uhome.uplus.upgradeui.http.entity;

public class ReportResponse {
    // 响应码定义：成功状态码。
    public static final String SUCCESS_CODE = "00000";

    protected String retCode;
    protected String retInfo;

    public boolean isSuccess() {
        return SUCCESS_CODE.equals(retCode);
    }

    @Override
    public String toString() {
        return "ReportResponse{" +
                "retCode='" + retCode + '\'' +
                ", retInfo='" + retInfo + '\'' +
                '}';
    }
}
