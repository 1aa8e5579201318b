/*
 * Business exception for resource operations that carries a return code and info text. getMessage
 * renders both as a JSON-style string, and the nested classes fix the code and info for three
 * specific failures.
 */
package com.galdarix.uhome.uplus.resource;

/**
 * 资源包业务异常类
 */
public class UpResourceException extends Exception {

    private final String retCode;
    private final String retInfo;

    public UpResourceException(String retCode, String retInfo) {
        this.retCode = retCode;
        this.retInfo = retInfo;
    }

    public UpResourceException(Throwable throwable, String retCode, String retInfo) {
        super(throwable);
        this.retCode = retCode;
        this.retInfo = retInfo;
    }

    @Override
    public String getMessage() {
        // retData is the superclass message: null with the two-argument constructor, printed as
        // null, and the cause's toString() with the constructor taking a Throwable.
        return String.format("{\"retCode\":\"%s\", \"retInfo\":\"%s\", \"retData\":\"%s\"}", retCode, retInfo, super.getMessage());
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }

    @Override
    public String toString() {
        return "UpResourceException{" +
                "retCode='" + retCode + '\'' +
                ", retInfo='" + retInfo + '\'' +
                "} " + super.toString();
    }

    /**
     * Each nested class fixes one code, 100001, 100002 or 100003, together with its info text.
     */
    public static class NotSupportException extends UpResourceException {
        public static final String ERROR_CODE = "100001";
        public static final String ERROR_INFO = "没有查询到资源信息";

        public NotSupportException() {
            super(ERROR_CODE, ERROR_INFO);
        }
    }

    public static class NoResourceException extends UpResourceException {
        public static final String ERROR_CODE = "100002";
        public static final String ERROR_INFO = "数据库中没有相关资源信息";

        public NoResourceException() {
            super(ERROR_CODE, ERROR_INFO);
        }
    }

    public static class TaskExistsException extends UpResourceException {
        public static final String ERROR_CODE = "100003";
        public static final String ERROR_INFO = "资源任务已存在";

        /**
         * Identifier supplied by the thrower; it is not included in getMessage().
         */
        private final String taskId;

        public TaskExistsException(String taskId) {
            super(ERROR_CODE, ERROR_INFO);
            this.taskId = taskId;
        }

        public String getTaskId() {
            return taskId;
        }
    }
}
