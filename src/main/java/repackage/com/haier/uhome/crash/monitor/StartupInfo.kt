/*
 * Captures a startup snapshot whose defaults are read from CrashInfoCollector and its config when
 * each instance is constructed. Config changes made after construction are not reflected in an
 * existing instance. When phone info is disabled in that config, the OS version, brand and model
 * fields are left blank.
 */
package repackage.com.haier.uhome.crash.monitor

import android.os.Build

import com.galdarix.uhome.crash.monitor.config.SerializeBean

/**
 * Default arguments are evaluated once per construction: startTime takes the current epoch
 * milliseconds, osType is "3" on a variant OS and "2" otherwise, runMode is "1" for a release
 * config and "0" otherwise, and startMode starts at 0.
 */
public data class StartupInfo(
    /**
     * 启动时间.
     */
    val startTime: Long = System.currentTimeMillis(),

    /**
     * 操作系统.
     */
    val osType: String = if (OsVariant.isVariantOs()) "3" else "2",

    /**
     * 操作系统版本号.
     */
    val osVersion: String = if (CrashInfoCollector.config.isPhoneInfoEnabled()) CrashInfoCollector.osVersion() else "",

    /**
     * 手机品牌.
     */
    val phoneBrand: String = if (CrashInfoCollector.config.isPhoneInfoEnabled()) Build.BRAND else "",

    /**
     * 手机型号.
     */
    val phoneModel: String = if (CrashInfoCollector.config.isPhoneInfoEnabled()) Build.PRODUCT else "",

    /**
     * 应用版本名称.
     */
    var appVersion: String = CrashInfoCollector.appVersion(),

    /**
     * 应用构建版本信息.
     */
    var buildVersion: String = CrashInfoCollector.buildVersion(),

    /**
     * 下载渠道号.
     */
    var downloadChannel: String = CrashInfoCollector.config.downloadChannel,

    /**
     * 应用ID.
     */
    var appId: String = CrashInfoCollector.config.appId,

    /**
     * 用户客户端id.
     */
    var clientId: String = CrashInfoCollector.config.clientId,

    /**
     * 用户ID.
     */
    var userId: String = CrashInfoCollector.config.userId,

    /**
     * 用户所在地区.
     */
    var userArea: String = CrashInfoCollector.config.userArea,

    /**
     * 地区编码.
     */
    var userAreaCode: String = CrashInfoCollector.config.userAreaCode,

    /**
     * UPM应用ID.
     */
    var upmAppId: String = CrashInfoCollector.config.upmAppId,

    /**
     * 运行环境.
     */
    val runMode: String = if (CrashInfoCollector.config.isRelease()) "1" else "0",

    /**
     * 应用启动类型.
     */
    var startMode: Int = 0,

    ) : SerializeBean
