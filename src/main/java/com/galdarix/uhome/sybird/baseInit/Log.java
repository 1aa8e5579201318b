/*
 * Supplies one shared slf4j Logger named "UPInitKitLog". It is created from UpLoggerInjection's
 * manager on the first logger() call and reused on every later call.
 */
package com.galdarix.uhome.sybird.baseInit;

import com.galdarix.uhome.uplog.UpLoggerInjection;

import org.slf4j.Logger;

/**
 * UPInitKit日志类，用于输出日志
 */
public final class Log {

    private static final String LOGGER_NAME = "UPInitKitLog";

    private static Logger sLogger;

    public static Logger logger() {

        // The lock makes the null check and the creation one step, so two threads cannot both
        // create a logger.
        synchronized (LOGGER_NAME) {
            if (sLogger == null) {
                sLogger = UpLoggerInjection.provideManager().createLogger(LOGGER_NAME);
            }
            return sLogger;
        }

    }
}
