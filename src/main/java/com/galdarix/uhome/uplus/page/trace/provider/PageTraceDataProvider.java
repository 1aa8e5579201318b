package com.galdarix.uhome.uplus.page.trace.provider;

/**
 * 用法描述:
 * 页面追踪数据获取的接口.
 *
 * 如何使用?
 *  库使用方需要实现此接口.
 *
 */
public interface PageTraceDataProvider {

    /**
     * 设置用户id.
     *
     * 除了这个方法外, 开发人员也可以继续调用 com.galdarix.uhome.upbase.util#ClientId 提供的相关方法进行辅助设置.
     *
     * App用户动态登录或者注销后, 调用此方法更新.
     * */
    void setClientId(String clientId);

    /**
     * 获取用户Id.
     *
     * 注意:
     * 返回值不能为 Null.
     *
     * @return String 返回 ClientId.
     */
    String getClientId();

    /**
     * 获取时间戳.
     *
     *  注意:
     *  返回的是 utc 时间.
     *
     * @return long 返回时间戳.
     */
    long genTimestamp();

    /**
     * 获取SessionId.
     *
     * @return SessionId.
     */
    String getSessionId();

    /**
     * 生产 Guid.
     *
     * 注意:
     * 返回值不能为 Null.
     *
     * @return String 返回 guid.
     */
    String genGuid();

    /**
     * 获取当前的操作系统信息.
     *
     * 注意:
     * 返回值不能为 Null.
     *
     * @return String 获取当前的操作系统信息.
     */
    String getOs();

    /**
     * 获取当前设备信息.
     * 注意:
     * 返回值不能为 Null.
     *
     * @return String 当前设备信息.
     */
    String getAgent();

    /**
     * 获取当前的网络信息.
     *
     * 注意:
     * 返回值不能为 Null.
     *
     * @return String 当前的网络信息.
     */
    String getNet();

    /**
     * 获取当前的 sim 卡信息.
     *
     * 注意:
     * 返回值不能为 Null.
     *
     * @return String 当前的 sim 卡信息.
     */
    String getSim();

    /**
     * 获取当前应用的版本号.
     *
     * 注意:
     * 返回值不能为 Null.
     *
     * @return String 当前应用的版本号.
     */
    String getAppVersion();

    /**
     * 获取当前用户id信息,登录成功后提供.
     *
     * @return String 返回 UserId.
     */
    String getUserId();

    /**
     * 获取地址的.
     *
     * @return String 当前地址的.
     */
    String getLocation();

    /**
     *获取 ExtentId.
     *
     * @return String 返回 ExtentId.
     */
    String getExtentId();

    /**
     * 获取 userCenterId.
     *
     * @return String 返回 userCenterId.
     */
    String getUserCenterId();

    /**
     * 获取 channelId.
     *
     * @return String 返回 channelId.
     */
    String getChannelId();

    /**
     * 设置 UserDataProvider.
     *
     */
    void setUserDataProvider(PageTraceUserDataProvider provider);
}
