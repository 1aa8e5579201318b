/*
 * Provides one shared SLF4J logger, created at class load with a fixed tag, for this module.
 */
package com.galdarix.uhome.uplus.upverification.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

public class Log {
    private static Logger logger = UpLoggerManager.getInstance().createLogger("[UpVerification]");

    public static Logger logger() {
        return logger;
    }
}
