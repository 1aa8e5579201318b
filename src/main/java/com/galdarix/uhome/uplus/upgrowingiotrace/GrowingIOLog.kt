/*
 * Gives the tracing module a single named slf4j logger, created lazily from UpLoggerInjection the
 * first time logger() is called.
 */
package com.galdarix.uhome.uplus.upgrowingiotrace

import com.galdarix.uhome.uplog.UpLoggerInjection
import org.slf4j.Logger

class GrowingIOLog {

    companion object {
        private const val LOGGER_NAME = "GrowingIOLog"

        fun logger(): Logger {
            return sLogger
        }

        private val sLogger by lazy {
            UpLoggerInjection
                .provideManager()
                .createLogger(LOGGER_NAME)
        }
    }
}
