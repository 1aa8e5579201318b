package com.galdarix.uhome.uplus.page.trace.provider;

/**
 * 用法描述:
 * 页面追踪业务层面的数据获取.
 *
 * 如何使用?
 * 根据下面实现各个方法.
 *
 */
public interface PageTraceUserDataProvider {

    /**
     * 获取当前用户id信息,登录成功后提供.
     *
     *  注意: 返回结果不能为 Null.
     *
     * @return String 返回 UserId.
     */
    String getUserId();

    /**
     * 获取 userCenterId.
     *
     * 注意:
     * 返回结果不能为 Null.
     *
     * @return String 返回 userCenterId.
     */
    String getUserCenterId();

    /**
     * 获取 appChannelId.
     *
     * 注意:
     * 返回结果不能为 Null.
     *
     * @return String 返回 appChannelId.
     */
    String getAppChannelId();
}
