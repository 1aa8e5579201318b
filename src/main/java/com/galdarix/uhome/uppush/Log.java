/*
 * Lazily creates one shared slf4j logger named "[UpPush]" via UpLoggerManager, under a lock on the
 * name constant; initialize only forces that creation early.
 */
package com.galdarix.uhome.uppush;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

/**
 * <B>描述:</B> uppush 日志桥接<br>
 */
public class Log {
    private static final String LOGGER_NAME = "[UpPush]";
    private static Logger sLogger;

    public static Logger logger() {
        synchronized (LOGGER_NAME) {
            if (sLogger == null) {
                sLogger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
            }

            return sLogger;
        }
    }

    public static void initialize() {
        logger();
    }
}
