/*
 * Declares the entry points for bringing up each platform module. Resource, storage, log, user
 * domain, VDN, cloud, push and page trace each get their own init method, and all but push take a
 * module-specific param object. initCommon takes nothing and runs the cross-module setup that ties
 * those modules together.
 */
package com.galdarix.uhome.uplus.kit.upluskit;

import com.galdarix.uhome.uplus.kit.upluskit.pagetrace.UPlusKitPageTraceParam;
import com.galdarix.uhome.uplus.kit.upluskit.upcloud.UPlusKitUpCloudParam;
import com.galdarix.uhome.uplus.kit.upluskit.uplog.UPlusKitUpLogParam;
import com.galdarix.uhome.uplus.kit.upluskit.upresource.UPlusKitResourceParam;
import com.galdarix.uhome.uplus.kit.upluskit.upstorage.UPlusKitStorageParam;
import com.galdarix.uhome.uplus.kit.upluskit.upuserdomain.UPlusKitUpUserDomainParam;
import com.galdarix.uhome.uplus.kit.upluskit.upvdn.UPlusKitUpVdnParam;

/**
 * UPlusKitManager implements it by handing each call to a keyed initializer along with the stored
 * application and environment.
 */
public interface UPlusKit {

    /**
     * 初始化UpResource模块
     *
     * @param param initParam
     */
    void initUpResource(UPlusKitResourceParam param);

    /**
     * 初始化UpStorage模块
     *
     * @param param initParam
     */
    void initStorage(UPlusKitStorageParam param);

    /**
     * 初始化UpLog模块
     *
     * @param param initParam
     */
    void initUpLog(UPlusKitUpLogParam param);

    /**
     * 初始化UpUserDomain模块
     *
     * @param param initParam
     */
    void initUpUserDomain(UPlusKitUpUserDomainParam param);

    /**
     * 初始化UpVdn模块
     *
     * @param param initParam
     */
    void initUpVdn(UPlusKitUpVdnParam param);

    /**
     * 初始化UpCloud模块
     *
     * @param param initParam
     */
    void initUpCloud(UPlusKitUpCloudParam param);

    /**
     * 初始化推送模块
     */
    void initUpPush();

    /**
     * 初始化埋点
     */
    void initPageTrace(UPlusKitPageTraceParam param);

    /**
     * 开始公共初始化，包括：推送设置、Log上传检查、资源的用户ID设置、用户Domain监听、页面埋点设置,
     * 从配置中通过optFunctionToggle方法读取UPResource开关决定是否清除不用的资源,
     * 如果开关关闭，则不会清除无用资源；如果没有获取到开关，则默认自动的去清除无用的资源
     */
    void initCommon();
}
