/*
 * Carries an integer error code and a message to error callbacks. The nested ErrorCode and
 * ErrorInfo classes hold matching pairs, so a caller passes a code together with the same-named
 * constant from the other class.
 */
package com.galdarix.uhome.uppermission.error;

public class PermissionError {

    private int errorCode;
    private String errorInfo;

    /**
     * Codes run from 10000 to 10006 in declaration order, and each one has a same-named message in
     * ErrorInfo.
     */
    public static class ErrorCode {
        public static final int NO_CONFIG = 10000;
        public static final int NO_INITIALIZED_CONFIG = 10001;
        public static final int NO_SUPPORT_BLUETOOTH_FUNCTION = 10002;
        public static final int NO_SUPPORT_FUNCTION = 10003;
        public static final int NO_PARAMETER_EXCEPTION = 10004;
        public static final int OPERATE_FAIL = 10005;
        public static final int NO_SUPPORT_MEDIA_STORAGE_BOTH = 10006;
    }

    public static class ErrorInfo {
        public static final String NO_CONFIG = "此权限没有相关配置文案";
        public static final String NO_INITIALIZED_CONFIG = "请先初始化PermissionDocConfig";
        public static final String NO_SUPPORT_BLUETOOTH_FUNCTION = "手机不支持蓝牙！";
        /**
         * Ends with a separator because callers append the unsupported option name, for example
         * NO_SUPPORT_FUNCTION + permission.
         */
        public static final String NO_SUPPORT_FUNCTION = "该功能暂不支持 :  ";
        public static final String NO_PARAMETER_EXCEPTION = "入参异常，请检查参数配置";
        public static final String OPERATE_FAIL = "操作失败";
        public static final String NO_SUPPORT_MEDIA_STORAGE_BOTH = "不能同时申请媒体和存储卡权限";
    }


    /**
     * Stores both values as given. Callers may extend errorInfo, so the message need not equal an
     * ErrorInfo constant.
     */
    public PermissionError(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    @Override
    public String toString() {
        return "PermissionError{" +
                "errorCode=" + errorCode +
                ", errorInfo='" + errorInfo + '\'' +
                '}';
    }
}
