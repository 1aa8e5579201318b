/*
 * Holds the success and parameter-error result codes, with their Chinese messages, used as plugin
 * response constants.
 */
package com.galdarix.uhome.uplus.plugin.upappinfoplugin.model;

public class UpAppInfoConstant {
    public static final String SUCCESS_CODE = "000000";
    public static final String SUCCESS_INFO = "执行成功";
    public static final String ILLEGAL_ARGUMENT_CODE_FLUTTER = "900003";
    public static final String ILLEGAL_PARAM = "参数错误";
}
