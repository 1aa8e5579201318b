/*
 * Lazily creates one shared slf4j logger from the UpLogger manager and hands it to all user-domain
 * code.
 */
package com.galdarix.uhome.uplus.foundation;

import com.galdarix.uhome.uplog.UpLoggerInjection;

import org.slf4j.Logger;

/**
 * 用户库的日志输出, logger name "UpUserDomain".
 */
public final class UpUserDomainLog {

    private static final String LOGGER_NAME = "UpUserDomain";

    /**
     * Created by initialize, or lazily on the first logger() call, and reused afterwards.
     */
    private static volatile Logger sLogger;

    private UpUserDomainLog() {
    }

    static void initialize() {
        // Creates the logger at domain start-up instead of on the first log call.
        logger();
    }

    public static boolean isInitialized() {
        return sLogger != null;
    }

    /**
     * 要写日志必须调用这个方法来获取logger
     *
     * @return logger
     */
    public static Logger logger() {
        // The null check runs inside the lock, so the logger is created only once even when
        // threads race.
        synchronized (LOGGER_NAME) {
            if (sLogger == null) {
                sLogger = UpLoggerInjection.provideManager().createLogger(LOGGER_NAME);
            }
            return sLogger;
        }
    }

    public static void error(String msg, Throwable ex) {
        logger().error(msg, ex);
    }
}
