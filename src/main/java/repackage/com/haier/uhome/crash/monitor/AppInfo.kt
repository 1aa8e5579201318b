/*
 * Builds the text sections appended to a crash report and plugs the main process's value source
 * into CrashInfoCollector. Each get function returns newline-terminated text assembled from
 * CrashInfoCollector, the xCrash proxy or the local UpCrashManager builder. Only processName is
 * cached, resolved once per process.
 */
package repackage.com.haier.uhome.crash.monitor

import xcrash.CrashProxy

/**
 * App values the service side gets from the main process: the CrashAppInfoDelegate binder handed
 * to ToolsBinder becomes CrashInfoCollector's CrashInfoProvider; CrashReportHelper fills the
 * delegate with the builder's values of the same names.
 * It also builds the sections the crash monitor appends to a crash report, from
 * CrashInfoCollector and xCrash's collectors.
 */
object AppInfo {

    val delegate = Delegate()

    class Delegate {
        fun setAppInfoDelegate(delegate: CrashAppInfoDelegate) {
            // Each call builds a new wrapper around the delegate and hands it to
            // CrashInfoCollector as its provider.
            CrashInfoCollector.setDelegate(RemoteInfoProvider(delegate))
        }
    }

    /**
     * Nothing is cached: each method reads its value from remote when called.
     */
    private class RemoteInfoProvider(private val remote: CrashAppInfoDelegate) : CrashInfoProvider {
        override fun productFlavors(): String = remote.productFlavors
        override fun logRegion(): String = remote.logRegion
        override fun isGrayMode(): Boolean = remote.isGrayMode
        override fun userArea(): String = remote.userArea
        override fun userId(): String = remote.userId
        override fun appChannel(): String = remote.appChannel
        override fun appKey(): String = remote.appKey
        override fun appId(): String = remote.appId
        override fun isAgreePrivacy(): Boolean = remote.isPrivacyAgree
        override fun clientId(): String = remote.clientId
        override fun upmAppID(): String = remote.upmAppID
        override fun userAreaCode(): String = remote.userAreaCode
        /**
         * Returns the remote's binder, so the wrapper and the delegate share one binder.
         */
        override fun asBinder() = remote.asBinder()
    }

    /**
     * A getter that returns the collector object itself, for callers that need its other
     * functions.
     */
    val info get() = CrashInfoCollector

    /**
     * Lazy: resolved on first use, once per process, so AppHolder.application must be set by then.
     */
    val processName: String by lazy { AppIdHelper.getCurrentProcessName(AppHolder.application) }

    /**
     * Starts with a newline so this section separates from the text before it.
     */
    fun getMemorySummary(): String = "\nMemory summary:\n" + CrashProxy.memoryInfo()

    /** Threads and their stacks: what an out-of-memory crash needs to be read. */
    fun getMemoryDetail(): String = CrashInfoCollector.psThread() + CrashInfoCollector.allThreadStack()

    /**
     * Four key=value lines, each ending in a newline, with Process taken from the cached
     * processName.
     */
    fun getAppInfo(): String = "AppVersion=${CrashInfoCollector.versionName()}\n" +
            "AppVersionCode=${CrashInfoCollector.versionCode()}\n" +
            "AppBuild=${CrashInfoCollector.appBuild()}\n" +
            "Process=$processName\n"

    fun getDeviceInfo(): String = CrashInfoCollector.clientIdInfo() + CrashInfoCollector.deviceInfo()

    fun getUserInfo(source: String = "crash"): String {
        // Reads the builder in the calling process rather than through the remote delegate, so the
        // service process shows whatever its own builder holds.
        val builder = com.galdarix.uhome.crash.monitor.config.UpCrashManager.builder
        // With the default source, the line starts "UserInfo(crash): ".
        return "UserInfo($source): userId=${builder.userId}, userArea=${builder.userArea}, " +
                "userAreaCode=${builder.userAreaCode}\n"
    }

    fun getPageInfo(): String = CrashInfoCollector.pageUrl() + CrashInfoCollector.topTaskInfo()

    /** The report dimensions line that TombstonePusher reads back before the upload. */
    fun getCrashInfo(crashType: String, inService: Boolean): String = CrashInfoCollector.collect(crashType, inService)
}
