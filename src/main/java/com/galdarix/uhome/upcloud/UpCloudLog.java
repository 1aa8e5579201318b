/*
 * Wraps one named logger that initialize creates exactly once. Until then logger() returns null
 * and the error helpers would fail, which is why callers such as the logging interceptor check
 * isInitialized first.
 */
package com.galdarix.uhome.upcloud;

import android.text.TextUtils;

import com.galdarix.uhome.uplog.core.UpLogLevel;
import com.galdarix.uhome.uplog.core.UpLoggerHelper;
import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public class UpCloudLog {

    private static final String LOGGER_NAME = "UpCloud";

    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private static Logger sLogger;

    private static boolean isDebug = false;

    static void initialize() {
        if (!initialized.compareAndSet(false, true)) {
            // A second initialize throws instead of creating another logger.
            throw new IllegalStateException("ERROR! Logger has been initialized !");
        }
        sLogger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    static boolean isInitialized() {
        return initialized.get();
    }

    /**
     * true maps to DEBUG and false to INFO; sLogger must already exist.
     */
    public static void setDebug(boolean debug) {
        isDebug = debug;
        UpLogLevel level;
        if (debug) {
            level = UpLogLevel.DEBUG;
        } else {
            level = UpLogLevel.INFO;
        }
        UpLoggerHelper.setLevelToLoggerApi(sLogger, level);
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static Logger logger() {
        return sLogger;
    }

    public static void error(Throwable ex) {
        error(null, ex);
    }

    public static void error(String msg, Throwable ex) {
        // With a null or empty message, only the throwable's own message is logged.
        if (TextUtils.isEmpty(msg)) {
            sLogger.error(ex.getMessage(), ex);
        } else {
            sLogger.error(msg + ", throwable = " + ex.getMessage(), ex);
        }
    }
}
