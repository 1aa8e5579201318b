/*
 * Logging front used across the library. Before initialize has created the slf4j Logger
 * "UpTraceCore", each call falls back to UpTraceLogHook with tag "UpTraceCoreLog", turning slf4j
 * "{}" placeholders into String.format output; afterwards calls go to that Logger. Only the first
 * initialize call takes effect, guarded by compareAndSet.
 */
package com.galdarix.uhome.uplus.uptrace.util;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public class UpTraceLog {
    private static final String TAG = "UpTraceCoreLog";
    private static final String LOGGER_NAME = "UpTraceCore";
    private static final AtomicBoolean initialized = new AtomicBoolean();
    private static volatile Logger sLogger;
    private static final UpTraceLog INSTANCE = new UpTraceLog();

    public static void initialize(Context context) {
        // A repeat call only logs "Already initialized !" and keeps the first logger.
        if (!initialized.compareAndSet(false, true)) {
            UpTraceLog.logger().info("Already initialized !");
            return;
        }
        // Between the flag set and this assignment, another thread can see initialized true while
        // sLogger is still null; isInitialized checks both, so that thread uses the Log hooks.
        sLogger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    public static UpTraceLog logger() {
        return INSTANCE;
    }

    public void error(final Throwable e) {
        error(TAG, e);
    }

    /**
     * The fallback path logs only e.getMessage(), so the stack trace reaches only the initialized
     * logger.
     */
    public void error(String tag, Throwable e) {
        if (isInitialized()) {
            if (TextUtils.isEmpty(tag)) {
                sLogger.error(e.getMessage(), e);
            } else {
                sLogger.error("{}, throwable = {}", tag, e);
            }
        } else {
            UpTraceLogHook.error(TAG, e.getMessage());
        }
    }

    private boolean isInitialized() {
        return initialized.get() && sLogger != null;
    }

    public void error(String tag, String message) {
        if (isInitialized()) {
            if (TextUtils.isEmpty(tag)) {
                sLogger.error(message, message);
            } else {
                sLogger.error("{}, throwable = {}", tag, message);
            }
        } else {
            UpTraceLogHook.error(TAG, message);
        }
    }

    public void debug(String content) {
        // "{}" is the pattern and content its sole argument, so braces inside content print as
        // text; the fallback turns this into "%s" and yields content unchanged.
        debug("{}", (Object) content);
    }

    public void debug(String tag, String content) {
        // The cast picks the single-argument overload rather than the varargs one; tag serves as
        // the pattern.
        debug(tag, (Object) content);
    }

    public void debug(String tag, Object pattern) {
        if (isInitialized()) {
            sLogger.debug(tag, pattern);
        } else {
            UpTraceLogHook.debug(TAG, convertFormat(tag, pattern));
        }
    }

    public void debug(String tag, Object... args) {
        if (isInitialized()) {
            sLogger.debug(tag, args);
        } else {
            UpTraceLogHook.debug(TAG, convertFormat(tag, args));
        }
    }

    private void info(String content) {
        if (isInitialized()) {
            sLogger.info(content);
        } else {
            UpTraceLogHook.info(TAG, content);
        }
    }

    /**
     * Here tag is the pattern and content fills its first "{}".
     */
    public void info(String tag, String content) {
        if (isInitialized()) {
            sLogger.info(tag, content);
        } else {
            UpTraceLogHook.info(TAG, convertFormat(tag, content));
        }
    }

    public void info(String tag, Object object) {
        // String.valueOf turns a null object into "null".
        info(tag, String.valueOf(object));
    }

    public void info(String tag, Object... args) {
        if (isInitialized()) {
            sLogger.info(tag, args);
        } else {
            UpTraceLogHook.info(TAG, convertFormat(tag, args));
        }
    }

    public void warn(String content) {
        if (isInitialized()) {
            sLogger.warn(content);
        } else {
            UpTraceLogHook.warn(TAG, content);
        }
    }

    public void warn(String tag, String content) {
        if (isInitialized()) {
            sLogger.warn(tag, content);
        } else {
            UpTraceLogHook.warn(TAG, convertFormat(tag, content));
        }
    }

    /**
     * Example: pattern "sent {} rows" with argument 5 gives "sent 5 rows"; a null pattern gives
     * "". Any other % in the pattern is read by String.format as a conversion.
     */
    private String convertFormat(String tag, Object... objects) {
        if (tag == null) {
            return "";
        }

        tag = tag.replace("{}", "%s");
        return String.format(Locale.US, tag, objects);
    }
}
