/*
 * Holds the log upload endpoint's answer as a numeric code, read through getCode, and a message
 * that only toString shows.
 */
package com.galdarix.uhome.uplog.upload.model;

/**
 * 日志上传接口的应答，code为0表示上传成功。
 */
public class ResponseBean {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ResponseBean{code=" + code + ", message='" + message + "'}";
    }
}
