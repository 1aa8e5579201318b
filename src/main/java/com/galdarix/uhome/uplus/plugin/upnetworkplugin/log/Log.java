/*
 * Supplies one lazily created, plugin-wide SLF4J logger from UpLoggerManager, tagged with the
 * plugin name and version. logger() creates it on first use, and the compareAndSet guard makes
 * later initialize calls only log a warning.
 */
package com.galdarix.uhome.uplus.plugin.upnetworkplugin.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public class Log {

    private static final String VERSION_NAME = "1.0.0";
    private static volatile Logger logger;
    private static AtomicBoolean isInitialized = new AtomicBoolean(false);

    public static Logger logger() {
        if (logger == null) initialize();
        return logger;
    }

    public static synchronized void initialize() {
        if (!isInitialized.compareAndSet(false, true)) {
            logger.warn("Logger had been initialized !");
            return;
        }
        logger = UpLoggerManager.getInstance().createLogger(("[UpNetworkPlugin]" + VERSION_NAME));
    }
}
