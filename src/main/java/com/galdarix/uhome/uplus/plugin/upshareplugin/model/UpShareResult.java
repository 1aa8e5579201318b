/*
 * Carries a share outcome as a result code, a message and an optional payload of type Data. The
 * codes and message texts used for it are kept as constants. Only SUCCESS_CODE counts as success
 * in isSuccessful.
 */
package com.galdarix.uhome.uplus.plugin.upshareplugin.model;

public class UpShareResult<Data> {
    public static final String SUCCESS_CODE = "000000";
    public static final String SUCCESS_INFO = "分享成功";
    public static final String FAILURE_CODE_FAILED = "150001";
    public static final String FAILURE_CODE_ILLEGAL = "150002";
    public static final String FAILURE_CODE_IMAGE_ERROR = "150004";
    public static final String FAILURE_CODE_ACTIVITY_ERROR = "150005";
    public static final String FAILURE_CODE_SHARE_FAILED = "000001";

    public static final String FAILURE_INFO_NOT_INSTALLED = "应用未安装";
    /**
     * Holds a %s placeholder, so String.format must fill in the detail before the text is used.
     */
    public static final String FAILURE_INFO_ILLEGAL = "参数无效(%s)";
    public static final String FAILURE_INFO_IMAGE_ERROR = "图片解析失败";
    public static final String FAILURE_INFO_ACTIVITY_ERROR = "activity为null或已销毁";

    private String retCode;
    private String retInfo;
    private Data retData;

    public UpShareResult(final String retCode, final String retInfo, final Data retData) {
        this.retCode = retCode;
        this.retInfo = retInfo;
        this.retData = retData;
    }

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

    public Data getRetData() {
        return retData;
    }

    public void setRetData(Data data) {
        this.retData = data;
    }

    public boolean isSuccessful() {
        // Calling equals on the constant makes a null retCode give false instead of throwing.
        return SUCCESS_CODE.equals(retCode);
    }
}
