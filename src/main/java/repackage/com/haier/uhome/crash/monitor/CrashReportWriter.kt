/*
 * Writes a report file for an exception passed in by the caller, using xcrash's CrashProxy for the
 * header and the device sections. writeException checks its input and prunes old reports first. It
 * then builds a timestamped file name, writes the text from buildReport, and appends logcat, file
 * descriptor, network, memory, foreground and custom app sections. The lazy properties are
 * resolved on first use. startTime is read once, when the writer is built.
 */
package repackage.com.haier.uhome.crash.monitor

import android.app.Application
import android.os.Process
import com.galdarix.uhome.crash.monitor.config.UpCrashManager
import xcrash.CrashProxy
import java.io.File
import java.io.RandomAccessFile
import java.util.Date
import java.util.Locale

/**
 * 生成异常文件
 *
 * Description:
 * 依赖crash-xcrash
 *
 */
class CrashReportWriter(application: Application) {

    companion object {
        private val TAG = CrashReportWriter::class.simpleName
    }

    val appId: String by lazy {
        AppIdHelper.getAppId(application)
    }

    val processName: String by lazy {
        AppInfo.processName
    }

    /**
     * Both writeException and removeExcessReports use this directory, so report names and pruning
     * stay in step.
     */
    val reportDir: File by lazy {
        File(AppHolder.logDir, "exceptionreport")
    }

    val packageName: String by lazy {
        application.packageName
    }

    /**
     * Taken from UpCrashManager when the writer is built, and passed to logHeader as the start
     * time.
     */
    private val startTime: Date = UpCrashManager.startTime

    private val charset = Charsets.UTF_8


    /**
     * Returns without writing when the name or info is null or empty; a null javaStack is allowed.
     */
    fun writeException(exceptionName: String?, exceptionInfo: String?, javaStack: String?) {
        if (exceptionName.isNullOrEmpty() || exceptionInfo.isNullOrEmpty()) {
            return
        }

        // Pruning runs before the new file is created, so the new report brings the count back to
        // the limit.
        removeExcessReports()

        val crashTime = Date()

        // The time is in milliseconds times 1000, zero-padded to 20 digits, e.g. 1700000000000
        // becomes 00001700000000000000. The padding makes names sort by time as text.
        val pathName = String.format(
            Locale.US, "%s/%s_%020d_%s__%s%s",
            reportDir.absolutePath,
            "tombstone",
            crashTime.time * 1000,
            processName,
            appId,
            ".java.xcrash"
        )

        // When no file is created, nothing is written and no error is logged.
        val logFile = CrashProxy.createLogFile(pathName)
        try {
            if (null != logFile) {
                val report = buildReport(crashTime, exceptionName, exceptionInfo, javaStack)
                // Mode "rws" makes each write sync the content and metadata to storage.
                val logRaf = RandomAccessFile(logFile, "rws")
                logRaf.write(report.toByteArray(charset))
                logRaf.write(CrashProxy.logcat(200, 50, 50).toByteArray(charset))
                logRaf.write(CrashProxy.fileDescriptors().toByteArray(charset))
                logRaf.write(CrashProxy.networkInfo().toByteArray(charset))
                logRaf.write(CrashProxy.memoryInfo().toByteArray(charset))
                logRaf.write(
                    ("foreground:\n" + (if (CrashProxy.isForeground()) "yes" else "no") + "\n\n").toByteArray(charset)
                )
                val appInfo = AppInfo
                logRaf.write("\nUhome custom crash info: \n".toByteArray(charset))
                logRaf.write(appInfo.getDeviceInfo().toByteArray(charset))
                logRaf.write(appInfo.getAppInfo().toByteArray(charset))
                logRaf.write(appInfo.getCrashInfo("user", false).toByteArray(charset))
                logRaf.write(AppInfo.getUserInfo("user").toByteArray(charset))
                logRaf.close()
            }
        } catch (e: Throwable) {
            // Any failure while building or writing is logged and not rethrown.
            Logger.error(TAG, "writeException ERROR.", e)
        }
    }


    private fun buildReport(
        crashTime: Date,
        exceptionName: String,
        exceptionInfo: String,
        javaStack: String?,
    ): String {
        val build = StringBuilder().apply {
            append(CrashProxy.logHeader(startTime, crashTime, "user", packageName, processName))
            append("pid: ").append(Process.myPid()).append(", ")
                .append("tid: ").append(Process.myTid()).append(", ")
                .append("name: ").append(Thread.currentThread().name).append("  >>> ")
                .append(appId).append(" <<<\n")
        }

        val logText = build
            .append("\n")
            .append("exception name: ").append(exceptionName).append("\n")
            .append("exception info: ").append("\n")
            .append(if (exceptionInfo.length > 4000) exceptionInfo.substring(0, 4000) else exceptionInfo).append("\n")
            .append("java stacktrace:").append("\n")
            .append(if (javaStack.isNullOrEmpty()) "null" else javaStack)
            .append("\n\n")
            .toString()
        return logText
    }


    /**
     * 清理过量文件
     */
    private fun removeExcessReports(maxCount: Int = 100) {
        // A missing directory (list returns null) or an empty one means there is nothing to prune.
        val files = reportDir.list()
        if (files.isNullOrEmpty()) {
            return
        }

        // Only files directly in the directory with the tombstone prefix and xcrash suffix are
        // kept. Sorting by name puts the oldest first.
        val reports = reportDir
            .walkTopDown()
            .maxDepth(1)
            .filter { it.name.startsWith("tombstone_") && it.name.endsWith(".java.xcrash") }
            .toList()
            .sortedWith { file1, file2 ->
                file1.name.compareTo(file2.name)
            }

        if (reports.size < maxCount) {
            return
        }

        // Deletes the oldest size - maxCount + 1 files. With 100 reports and a limit of 100, one
        // file goes and 99 remain before the new write.
        reports.subList(0, reports.size - maxCount + 1)
            .forEach { file ->
                val result = file.delete()
                // A failed delete is only logged; the loop goes on.
                Logger.debug(TAG, "清理过多的异常文件:" + file.name + ' ' + (if (result) "成功" else "失败"))
            }
    }

}
