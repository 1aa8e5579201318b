/*
 * Result codes paired with messages. ErrorCode and ErrorInfo use the same constant names, so each
 * code matches its text by name. ILLEGAL_ARGUMENT_RET_INFO is a format string with one %s slot.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.util;

public class PluginErrors {

    public static final String ILLEGAL_ARGUMENT_RET_INFO = "非法参数错误(%s)";

    public interface ErrorCode {
        String SUCCESS = "000000";
        String ILLEGAL_ARGUMENT = "900003";
        String COMMON_FAILED = "900000";
        String UNKNOWN_ERROR = "999999";
    }

    public interface ErrorInfo {
        String SUCCESS = "操作成功";
        String ILLEGAL_ARGUMENT = "非法参数错误";
        String COMMON_FAILED = "操作失败";
        String UNKNOWN_ERROR = "未知错误";
    }
}
