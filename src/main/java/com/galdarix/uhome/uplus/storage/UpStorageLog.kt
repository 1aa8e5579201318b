/*
 * Holds one named slf4j Logger for the storage module, created through UpLoggerManager. logger()
 * and both error overloads read the lateinit field, so initialize must run first or they throw.
 */
package com.galdarix.uhome.uplus.storage

import com.galdarix.uhome.uplog.core.UpLoggerManager

import java.util.concurrent.atomic.AtomicBoolean

import org.slf4j.Logger

object UpStorageLog {
    private const val LOGGER_NAME = "UpStorage(1.4.7)#"

    private lateinit var sLogger: Logger

    private val initialized = AtomicBoolean(false)

    fun initialize() {
        // compareAndSet lets only the first caller create the logger.
        if (!initialized.compareAndSet(false, true)) {
            sLogger.info("Already initialized !")
            return
        }
        sLogger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME)
    }

    fun logger(): Logger {
        return sLogger
    }

    fun error(throwable: Throwable) {
        error(null, throwable)
    }

    fun error(message: String?, throwable: Throwable) {
        // A null or blank message logs only the throwable's own message.
        if (message.isNullOrBlank()) {
            sLogger.error(throwable.message, throwable)
        } else {
            sLogger.error("$message, throwable = ${throwable.message}", throwable)
        }
    }
}
