/*
 * An exception that carries a return code, an info text and an optional data payload, plus shared
 * constants for success and failure codes and messages. The two shorter constructors chain to the
 * full one. When no message is given, they build it as code=..., info=..., data=..., and the
 * three-argument form passes null as the data.
 */
package com.galdarix.uhome.uplus.plugin.upnetworkplugin.model;

public class UpNebulaException extends Exception {

    public final static String SUCCESS_INFO = "执行成功";
    public final static String SUCCESS_CODE = "000000";
    public final static String SUCCESS_NET_INFO = "获取当前连接的网络信息成功";
    public final static String FAILURE_INFO = "获取当前连接的网络信息失败";
    public final static String FAILURE_NULL_INFO = "UpPluginSubscriberManager is null";
    /**
     * Format template whose %s is filled with the offending parameter description.
     */
    public final static String FAILURE_INFO_ILLEGAL = "参数错误(%s)";
    public final static String FAILURE_CODE_H5 = "000001";

    private final String retCode;
    private final String retInfo;
    private final Object retData;

    public UpNebulaException(String retCode, String retInfo) {
        this(retCode, retInfo, null);
    }

    public UpNebulaException(String retCode, String retInfo, Object retData) {
        this(String.format("code=%s, info=%s, data=%s", retCode, retInfo, retData), retCode, retInfo, retData);
    }

    public UpNebulaException(String message, String retCode, String retInfo, Object retData) {
        super(message);
        this.retCode = retCode;
        this.retInfo = retInfo;
        this.retData = retData;
    }
}
