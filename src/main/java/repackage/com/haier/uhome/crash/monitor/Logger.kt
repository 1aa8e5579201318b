/*
 * Thin wrapper over android.util.Log: each level function forwards the tag, message and optional
 * throwable unchanged.
 */
package repackage.com.haier.uhome.crash.monitor

import android.util.Log

/**
 * Log of the crash monitor, written to logcat under the caller's tag. The module calls it under
 * several names (CrashLog, CtLog, Logger); they are the same logger.
 */
object Logger {

    fun debug(tag: String?, msg: String, t: Throwable? = null) {
        Log.d(tag, msg, t)
    }

    /**
     * d and log are plain aliases of debug.
     */
    fun d(tag: String?, msg: String, t: Throwable? = null) = debug(tag, msg, t)

    fun log(tag: String?, msg: String, t: Throwable? = null) = debug(tag, msg, t)

    fun info(tag: String?, msg: String, t: Throwable? = null) {
        Log.i(tag, msg, t)
    }

    fun warn(tag: String?, msg: String, t: Throwable? = null) {
        Log.w(tag, msg, t)
    }

    fun error(tag: String?, msg: String, t: Throwable? = null) {
        Log.e(tag, msg, t)
    }

    /**
     * Does no formatting: msg is logged exactly as given, the same as error.
     */
    fun errorFormat(tag: String?, msg: String, t: Throwable? = null) = error(tag, msg, t)
}

typealias CrashLog = Logger

typealias CtLog = Logger
