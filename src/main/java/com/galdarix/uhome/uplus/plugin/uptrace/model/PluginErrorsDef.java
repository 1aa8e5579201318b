/*
 * Result codes and their matching messages for the plugin's replies; interface fields are
 * implicitly public static final.
 */
package com.galdarix.uhome.uplus.plugin.uptrace.model;

public class PluginErrorsDef {

    public interface ErrorCode {

        String SUCCESS              = "000000";     // 成功

        String FAILURE              = "900000";     // 操作失败

        String ILLEGAL_ARGUMENT     = "900003";     // 非法参数错误

        String UNKNOWN_ERROR         = "999999";    // 未知错误
    }

    public interface ErrorInfo {

        String SUCCESS = "操作成功";

        String FAILURE = "操作失败";

        String ILLEGAL_ARGUMENT = "非法参数错误";

        String UNKNOWN_ERROR = "未知错误";
    }

    /**
     * The %s receives the offending argument's JSON, filled in by invokeIllegalArgument.
     */
    public static final String ILLEGAL_ARGUMENT_RETINFO = "非法参数错误(%s)";
}
