/*
 * Holds one process-wide SLF4J logger, created through UpLoggerManager on the first initialize()
 * call. It also offers error helpers that append the throwable's message to the log text. logger()
 * returns null until initialize has run, so every caller depends on initialization happening
 * first.
 */
package com.galdarix.uhome.vdn.util;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

/**
 * Vdn日志工具类.
 *
 */
public class VdnLog {

    private static final String LOGGER_NAME = "UpVdn(2.7.1)#";

    private static Logger sLogger;

    public static void initialize(final Context appContext) {
        // compareAndSet lets only the first caller create the logger; any later call logs an error
        // through the existing logger and returns.
        if (!initialized.compareAndSet(false, true)) {
            logger().error("Already initialized !");
            return;
        }

        sLogger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    /**
     * Static initialisers run when the class loads, so this flag exists before initialize can be
     * called, even though it is declared after it.
     */
    private static AtomicBoolean initialized = new AtomicBoolean();

    public static Logger logger() {
        return sLogger;
    }

    public static void error(Throwable throwable) {
        error(null, throwable);
    }

    public static void error(String msg, Throwable throwable) {
        // A null or empty msg logs only the throwable's message. Otherwise the two are joined; for
        // example, msg "save failed" with message "disk full" logs "save failed, throwable = disk
        // full".
        if (TextUtils.isEmpty(msg)) {
            sLogger.error(throwable.getMessage(), throwable);
        } else {
            sLogger.error(msg + ", throwable = " + throwable.getMessage(), throwable);
        }
    }

}
