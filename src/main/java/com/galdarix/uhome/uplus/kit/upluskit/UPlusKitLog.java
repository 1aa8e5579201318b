/*
 * Provides one lazily created slf4j logger named UPlusKit, obtained from the UpLog manager on
 * first use.
 */
package com.galdarix.uhome.uplus.kit.upluskit;

import com.galdarix.uhome.uplog.UpLoggerInjection;

import org.slf4j.Logger;

/**
 * upluskit的日志输出
 */
public final class UPlusKitLog {

    private static final String LOGGER_NAME = "UPlusKit";

    private static Logger sLogger;

    /**
     * 要写日志必须调用这个方法来获取logger
     *
     * @return logger
     */
    public static Logger logger() {
        // The lock makes racing first calls create a single logger.
        synchronized (LOGGER_NAME) {
            if (sLogger == null) {
                sLogger = UpLoggerInjection.provideManager().createLogger(LOGGER_NAME);
            }
            return sLogger;
        }
    }
}
