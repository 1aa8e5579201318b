/*
 * Lazily builds one shared SLF4J logger for the share plugin through UpLoggerManager, tagged with
 * a fixed prefix plus version string. logger() creates it on first use, and initialize() lets the
 * creation run at most once.
 */
package com.galdarix.uhome.uplus.plugin.upshareplugin.utils;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public class Log {

    private static final String VERSION_NAME = "1.0.0";

    private static volatile Logger logger = null;
    private static AtomicBoolean isInitialized = new AtomicBoolean(false);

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
        logger = UpLoggerManager.getInstance().createLogger("[UpSharePlugin]" + VERSION_NAME);
    }


}
