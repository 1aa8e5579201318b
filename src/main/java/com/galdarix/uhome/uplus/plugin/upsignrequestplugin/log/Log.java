/*
 * logger() reads the volatile field without a lock and calls the synchronized initialize() only
 * while it is null. The compare-and-set flag lets creation happen once, so any later or racing
 * call just logs a warning on the logger already made.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

/**
 * Holds one shared logger for the plugin; the first call to logger() or initialize() creates it.
 */
public class Log {
    private static final String VERSION_NAME = "1.0.0";

    private static AtomicBoolean isInitialized = new AtomicBoolean(false);

    private static volatile Logger logger;

    public static Logger logger() {
        if (logger == null) {
            initialize();
        }
        return logger;
    }

    public static synchronized void initialize() {
        if (!isInitialized.compareAndSet(false, true)) {
            logger.warn("Logger had been initialized !");
            return;
        }
        logger = UpLoggerManager.getInstance().createLogger("[UpSignRequestPlugin]" + VERSION_NAME);
    }

}
