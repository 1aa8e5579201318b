/*
 * Creates the module's logger on first use and keeps it; logger() checks and sets it under a lock,
 * so concurrent first calls create only one, and initialize() just forces that creation.
 */
package com.galdarix.uhome.uplus.videorecord.utils;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

/**
 * Logger of the video record module.
 */
public class Log {
    private static final String LOGGER_NAME = "[VideoRecord]";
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
