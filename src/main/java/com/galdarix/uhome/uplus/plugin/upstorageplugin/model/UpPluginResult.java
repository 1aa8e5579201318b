/*
 * Generic result holder that pairs a return code with a readable info string and a payload of any
 * type. Success depends only on the code matching SUCCESS_CODE; the info text and the data play no
 * part in it. Each FAILURE_INFO template holds one %s, so a single String.format argument fills
 * it.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.model;

public class UpPluginResult<Data> {

    public final static String SUCCESS_CODE = "000000";

    public final static String FAILURE_CODE_H5 = "000001";

    /** Flutter 使用的错误码 */
    public final static String FAILURE_CODE_FLUTTER = "900003";

    /** 必须后接一个 %s 用于格式化异常 */
    public static final String FAILURE_INFO_ILLEGAL = "参数无效(%s)";

    /** 必须后接一个 %s 用于格式化异常 */
    public static final String FAILURE_INFO_EXECUTE = "执行失败(%s)";

    public static final String SUCCESS_INFO = "执行成功";

    private String retCode;
    private String retInfo;
    private Data retData;

    public UpPluginResult(String retCode, String retInfo, Data retData) {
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

    public void setRetData(Data retData) {
        this.retData = retData;
    }

    /**
     * The constant is on the left of equals, so a null retCode gives false instead of throwing.
     */
    public boolean isSuccessful(){
        return SUCCESS_CODE.equals(retCode);
    }

}
