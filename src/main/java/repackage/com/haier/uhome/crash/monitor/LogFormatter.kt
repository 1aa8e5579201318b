/*
 * Prefixes the xCrash logcat dump with a header naming the pid.
 */
package repackage.com.haier.uhome.crash.monitor

import xcrash.CrashProxy

/**
 * Logcat section of a crash report for process pid: the last lines of the main, system and
 * events buffers.
 */
object LogFormatter {

    /**
     * pid only labels the header; it is not passed to logcat.
     */
    fun format(pid: Int, mainLines: Int, systemLines: Int, eventLines: Int): String =
        "logcat of pid $pid:\n" + CrashProxy.logcat(mainLines, eventLines, systemLines)
}
