/*
 * Codes and messages put into plugin JSON results. Invalid arguments share one message but use
 * separate codes for H5 and Flutter callers.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.model;

public class UpSystemConstant {

    public final static String SUCCESS_CODE = "000000";
    public final static String SUCCESS_INFO = "执行成功";

    public final static String ILLEGAL_ARGUMENT_CODE_H5 = "000002";
    public final static String ILLEGAL_ARGUMENT_CODE_FLUTTER = "900003";
    public final static String ILLEGAL_PARAM = "参数无效";

    public final static String FAILURE_CODE = "000001";
    public final static String FAILURE_INFO = "执行失败";

}
