package repackage.com.haier.uhome.crash.monitor

import xcrash.CrashProxy

/**
 * The sections the crash monitor appends to a crash report, built from CrashInfoCollector and
 * xCrash's collectors.
 */
object AppInfo3 {

    val info get() = CrashInfoCollector

    val processName: String by lazy { AppIdHelper.getCurrentProcessName(AppHolder.application) }

    fun getMemorySummary(): String = "\nMemory summary:\n" + CrashProxy.memoryInfo()

    /** Threads and their stacks: what an out-of-memory crash needs to be read. */
    fun getMemoryDetail(): String = CrashInfoCollector.psThread() + CrashInfoCollector.allThreadStack()

    fun getAppInfo(): String = "AppVersion=${CrashInfoCollector.versionName()}\n" +
            "AppVersionCode=${CrashInfoCollector.versionCode()}\n" +
            "AppBuild=${CrashInfoCollector.appBuild()}\n" +
            "Process=$processName\n"

    fun getDeviceInfo(): String = CrashInfoCollector.clientIdInfo() + CrashInfoCollector.deviceInfo()

    fun getUserInfo(source: String = "crash"): String {
        val builder = com.galdarix.uhome.crash.monitor.config.UpCrashManager.builder
        return "UserInfo($source): userId=${builder.userId}, userArea=${builder.userArea}, " +
                "userAreaCode=${builder.userAreaCode}\n"
    }

    fun getPageInfo(): String = CrashInfoCollector.pageUrl() + CrashInfoCollector.topTaskInfo()

    /** The report dimensions line that TombstonePusher reads back before the upload. */
    fun getCrashInfo(crashType: String, inService: Boolean): String = CrashInfoCollector.collect(crashType, inService)
}
