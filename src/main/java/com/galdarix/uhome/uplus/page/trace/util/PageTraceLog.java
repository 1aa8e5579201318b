/*
 * Holds one named logger, created once by initialize() through the logger manager and shared by
 * all page-trace code. Until initialize() has run, sLogger is null, so logger() returns null and
 * error() fails.
 */
package com.galdarix.uhome.uplus.page.trace.util;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public class PageTraceLog {

    private static final String LOGGER_NAME = "PageTrace(20506)#";

    private static Logger sLogger;

    private static AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize(Context context) {
        // compareAndSet lets exactly one concurrent caller create the logger; later calls only log
        // a notice.
        if (initialized.compareAndSet(false, true)) {
            sLogger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
        } else {
            logger().info("Already initialized !");
        }
    }

    public static Logger logger() {

        return sLogger;
    }

    public static void error(Throwable t) {

        error(null, t);
    }

    /**
     * An empty message logs just the throwable's message; otherwise the output reads "message,
     * throwable = cause".
     */
    public static void error(String message, Throwable t) {
        if (TextUtils.isEmpty(message)) {
            sLogger.error(t.getMessage(), t);
        } else {
            sLogger.error(message + ", throwable = " + t.getMessage(), t);
        }
    }
}
