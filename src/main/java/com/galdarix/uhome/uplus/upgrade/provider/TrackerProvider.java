package com.galdarix.uhome.uplus.upgrade.provider;

import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;

/**
 *  需要外部提供的数据参数（不含上报接口）
 */


public interface TrackerProvider {
    /**
     * 获取当前版本的相关信息
     * @param architectureDigits1 当前手机是否支持64分发
     * @param architectureDigits2 当前手机是否支持32分发
     * @param isVisible 是否展示
     * @param appVersion 当前版本号
     * @param buildVersion buildNumber
     */
    void onCurrentVersionInfo(int architectureDigits1, String architectureDigits2, String isVisible, String appVersion, String buildVersion);

    /**
     *获取手动检测返回的结果信息
     * @param versionInfo /
     */
    void onReceiveUpgradeAlert(VersionInfo versionInfo);

    /**
     *获取手动或者自动的点击升级的响应
     * @param versionInfo /
     */
    void onClickUpgrade(VersionInfo versionInfo);
}
