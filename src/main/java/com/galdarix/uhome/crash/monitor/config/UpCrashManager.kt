/*
 * Keeps crash-reporting settings in one process-wide singleton and passes reports and upload
 * requests on to CrashReportHelper. initCrashReportManager must run first: it records the start
 * time and the application, starts the helper, and copies the identifiers into the builder. Until
 * then, reportUserException and upload log a warning and return without doing anything. Each
 * setter swaps in a modified copy of builder and also stores the value in CrashPrefs under a fixed
 * key. Setters return the singleton for chaining and do not check initialization.
 */
package com.galdarix.uhome.crash.monitor.config

import android.app.Application
import java.util.Date
import repackage.com.haier.uhome.crash.monitor.CrashPrefs
import repackage.com.haier.uhome.crash.monitor.CrashReportHelper
import repackage.com.haier.uhome.crash.monitor.Logger

object UpCrashManager {
    /**
     * Only initCrashReportManager assigns this, and isInitialize tests it, so it is the flag that
     * gates reporting.
     */
    internal lateinit var application: Application
    /**
     * Captured on each initCrashReportManager call.
     */
    internal lateinit var startTime: Date
    /**
     * Every setter replaces this with a new copy instead of mutating it, so Builder defaults such
     * as logRegion "China" hold until something overwrites them.
     */
    internal var builder = Builder()

    /**
     * 隐私协议是否同意
     */
    val privacyAgree: Boolean
        get() = builder.isPrivacyAgree

    /**
     * 初始化CrashReportHelper
     *
     * @param appId       产品ID
     * @param environment 打包环境
     * @param logRegion   日志所在的区域
     */
    fun initCrashReportManager(
        application: Application,
        appId: String,
        upmAppID: String,
        @Region logRegion: String,
        @ProductEnvironment environment: String
    ): UpCrashManager {
        startTime = Date()
        this.application = application
        CrashReportHelper.initUpCrash(application)
        // copy keeps fields that setters may already have set, such as clientId, so setters can be
        // called before or after init.
        builder = builder.copy(
            appId = appId,
            logRegion = logRegion,
            productFlavors = environment,
            upmAppID = upmAppID
        )
        return this
    }

    fun isInitialize(): Boolean {
        // Checking ::application.isInitialized avoids the UninitializedPropertyAccessException
        // that reading the lateinit field before init would throw.
        if (!::application.isInitialized) {
            Logger.d("Manager", "警告: UpCrash未初始化. return!")
            return false
        }
        return true
    }

    /**
     * 上报错误信息
     *
     * @param reportName    错误名称
     * @param exceptionInfo 错误信息详情
     * @param stackInfo     错误的堆栈
     */
    fun reportUserException(
        reportName: String,
        exceptionInfo: String, stackInfo: String? = null
    ) {
        // Before init the report is dropped after a debug log, not queued.
        if (!isInitialize()) return
        CrashReportHelper.reportException(reportName, exceptionInfo, stackInfo)
    }

    /**
     * 设置App渠道
     */
    fun setAppChannel(appChannel: String): UpCrashManager {
        builder = builder.copy(appChannel = appChannel)
        // Setters skip the isInitialize check, so they update builder and CrashPrefs even when
        // called before init.
        CrashPrefs.instance.putConfigValue("appChannel", appChannel)
        return this
    }

    /**
     * 设置App的Key
     */
    fun setAppKey(appKey: String): UpCrashManager {
        builder = builder.copy(appKey = appKey)
        CrashPrefs.instance.putConfigValue("appKey", appKey)
        return this
    }

    /**
     * 设置用户的clientId
     */
    fun setClientId(clientId: String): UpCrashManager {
        builder = builder.copy(clientId = clientId)
        CrashPrefs.instance.putConfigValue("clientId", clientId)
        return this
    }

    /**
     * 是否上报到灰色环境中
     */
    fun setGrayMode(grayMode: Boolean): UpCrashManager {
        builder = builder.copy(grayMode = grayMode)
        CrashPrefs.instance.putConfigValue("grayMode", grayMode)
        return this
    }

    /**
     * 设置隐私协议是否同意
     */
    fun setPrivacyAgree(agree: Boolean): UpCrashManager {
        builder = builder.copy(isPrivacyAgree = agree)
        // The stored key is "privacyAgree", while the builder field is isPrivacyAgree, which the
        // privacyAgree getter reads back.
        CrashPrefs.instance.putConfigValue("privacyAgree", agree)
        return this
    }

    /**
     * 设置用户区域
     */
    fun setUserArea(userArea: String): UpCrashManager {
        builder = builder.copy(userArea = userArea)
        CrashPrefs.instance.putConfigValue("userArea", userArea)
        return this
    }

    /**
     * 设置用户区域编码
     */
    fun setUserAreaCode(userAreaCode: String): UpCrashManager {
        builder = builder.copy(userAreaCode = userAreaCode)
        CrashPrefs.instance.putConfigValue("userAreaCode", userAreaCode)
        return this
    }

    /**
     * 设置用户的userId
     */
    fun setUserId(userId: String): UpCrashManager {
        builder = builder.copy(userId = userId)
        CrashPrefs.instance.putConfigValue("userId", userId)
        return this
    }

    /**
     * 上传错误信息等
     *
     * @param enableUploadStartUp 是否上报启动问题，默认上报
     * @param enableUploadCrash   是否上报错误信息，默认上报
     */
    fun upload(
        enableUploadStartUp: Boolean = true,
        enableUploadCrash: Boolean = true
    ) {
        if (!isInitialize()) return
        // Both flags are passed unchanged; for example, uploadException arrives here as (false,
        // true).
        CrashReportHelper.onConfigChanged(enableUploadStartUp, enableUploadCrash);
    }

    /**
     * 主动上传错误信息，不上报启动问题
     */
    fun uploadException() {
        // This is the same as upload with startup reporting off, so only crash data is sent, and
        // it is still skipped before init.
        upload(false, true)
    }

    /**
     * Its var fields could be changed in place, but this object only ever replaces it through
     * copy; upmAppID, grayMode and isPrivacyAgree are val and can change only that way.
     */
    data class Builder(
        var clientId: String = "",
        var userId: String = "",
        var appChannel: String = "",
        var appId: String = "",
        var appKey: String = "",

        /**
         * 日志所在的区域
         */
        @Region
        var logRegion: String = "China",

        /**
         * 产品环境
         */
        @ProductEnvironment
        var productFlavors: String = "shengchan",
        var userAreaCode: String = "",
        var userArea: String = "",
        val upmAppID: String = "",
        val grayMode: Boolean = false,
        /**
         * 隐私协议是否同意，true:同意，false:不同意
         **/
        val isPrivacyAgree: Boolean = false
    )
}
