/*
 * Defines the code and message strings for plugin results. Constants with the same name in
 * ErrorCode and ErrorInfo form a pair, e.g. ROOM_NOT_EXISTS gives "110004" and its message.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.model;

public class PluginErrorsDef {
    /**
     * Codes are six-digit strings: "000000" for success, 11xxxx for user and lookup failures, and
     * 9xxxxx for general failures.
     */
    public interface ErrorCode {
        String SUCCESS = "000000";
        String USER_NOT_LOGIN = "110001";
        String USER_DATA_NOT_READY = "110002";
        String FAMILY_NOT_EXISTS = "110003";//家庭不存在
        String ROOM_NOT_EXISTS = "110004";//房间不存在
        String DEVICE_NOT_EXISTS = "110007";//设备不存在
        String FLOOR_NOT_EXISTS = "110008";//楼层不存在
        String FAILURE = "900000";//操作失败
        String ILLEGAL_ARGUMENT = "900003";//非法参数错误
        String UNKNOWN_ERROR = "999999";//未知错误
    }

    public interface ErrorInfo {
        String SUCCESS = "操作成功";
        String USER_NOT_LOGIN = "用户未登录";
        String USER_DATA_NOT_READY = "用户数据未刷新完成";
        String FAMILY_NOT_EXISTS = "家庭不存在";
        String ROOM_NOT_EXISTS = "房间不存在";
        String DEVICE_NOT_EXISTS = "家庭设备不存在";
        String FLOOR_NOT_EXISTS = "楼层不存在";
        String FAILURE = "操作失败";
        String ILLEGAL_ARGUMENT = "非法参数错误";
        String UNKNOWN_ERROR = "未知错误";
    }

    /**
     * Format pattern with one %s placeholder, filled by String.format to add detail to the
     * illegal-argument message.
     */
    public static final String ILLEGAL_ARGUMENT_RETINFO = "非法参数错误(%s)";
}
