/*
 * Holds one slf4j logger named LOGGER_NAME, created from UpLoggerManager in the static
 * initializer. initialize only logs, or creates the logger again if it is null, and compareAndSet
 * lets just the first call do this. The error helpers join a message with the throwable's message
 * before logging.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public class UpResourceLog {
    private static final String LOGGER_NAME = "UpResource(2.5.4)#";
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    private static Logger sLogger;

    static {
        sLogger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    public static void initialize() {
        // Only the first call gets past this check; every later call logs and returns.
        if (!initialized.compareAndSet(false, true)) {
            logger().info("Already initialized !");
            return;
        }

        if (sLogger != null) {
            logger().info("{} Logger has created.", LOGGER_NAME);
        } else {
            sLogger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
        }
    }

    public static Logger logger() {
        return sLogger;
    }

    public static void error(Throwable e) {
        error(null, e);
    }

    public static void error(String message, Throwable e) {
        // A blank message is replaced by e.getMessage(); otherwise "load failed" with cause text
        // "x" becomes "load failed, throwable = x". A null throwable throws a NullPointerException
        // here.
        if (UpResourceHelper.isBlank(message)) {
            message = e.getMessage();
        } else {
            message = message + ", " + "throwable = " + e.getMessage();
        }
        sLogger.error(message, e);
    }
}
