/*
 * Thin wrappers that forward crash-report queries to Util and ActivityMonitor, plus creation of a
 * fresh log file.
 */
package xcrash

import java.io.File
import java.util.Date

import repackage.com.haier.uhome.crash.monitor.Logger

/**
 * 代理类
 */
internal object CrashProxy {

    fun processName(pid: Int): String = Util.getProcessName(null, pid)

    fun memoryInfo(): String = Util.getMemoryInfo()

    fun networkInfo(): String = Util.getNetworkInfo()

    fun isForeground(): Boolean = ActivityMonitor.getInstance().isApplicationForeground

    /**
     * Gives null if the parent directory can't be created, the file already exists, or creation
     * throws; "/data/crash/x.log" checks "/data/crash" first.
     */
    fun createLogFile(logPath: String): File? {
        // A path with no "/" is taken whole as the directory.
        val dir: String = logPath.substringBeforeLast("/")
        return if (!Util.checkAndCreateDir(dir)) {
            null
        } else {
            val file = File(logPath)
            try {
                // createNewFile returns false for an existing file, which takeIf turns into null.
                file.takeIf { it.createNewFile() }
            } catch (e: Exception) {
                Logger.log("UpCrash", "createLogFile error.", e)
                null
            }
        }
    }

    fun logHeader(startTime: Date, crashTime: Date, crashType: String,
                  appId: String, appVersion: String): String
            = Util.getLogHeader(startTime, crashTime, crashType, appId, appVersion)

    fun logcat(main: Int, event: Int, system: Int): String = Util.getLogcat(main, system, event)

    fun fileDescriptors(): String = Util.getFds()
}
