package com.galdarix.uhome.uplus.uptrace.provider;

/**
 * Trace Data Provider
 */
public interface UpTraceDataProvider {

    /**
     * 获取设备ID
     *
     * @return String
     */
    String getClientId();

    /**
     * 生成时间戳
     *
     * @return 时间戳
     */
    long genTimestamp();

    /**
     * 当前App session id
     *
     * @return 获取老的时间戳
     */
    String getSessionId();

    /**
     * 生成唯一ID，uuid sting
     *
     * @return id
     */
    String genGuid();

    /**
     * Android操作系统
     *
     * @return String
     */
    String getOs();

    /**
     * 获取手机的品牌、型号
     *
     * @return String
     */
    String getAgent();

    /**
     * 网络类型
     *
     * @return String
     */
    String getNet();

    /**
     * ISP 运营商
     *
     * @return 0-中国移动，1-中国联通，2-中国电信，3-其它
     */
    String getSim();

    /**
     * App 版本号
     *
     * @return String
     */
    String getAppVersion();

    /**
     * UserId
     *
     * @return 用户ID
     */
    String getUserId();

    /**
     * 经纬度
     *
     * @return 经纬度
     */
    String getLocation();

    /**
     * App 渠道
     *
     * @return info
     */
    String getChannelId();

    /**
     * 生成版本号
     *
     * @return info
     */
    String getBuildVersion();

    /**
     * 手机品牌
     * @return info
     */
    String getBrand();

    /**
     * set用户id
     *
     * @param userId 用户id
     */
    void setUserId(String userId);
}
