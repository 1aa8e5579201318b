/*
 * Lazily creates one shared SLF4J logger through UpLoggerManager, tagged with the plugin name and
 * VERSION_NAME.
 */
package com.galdarix.uhome.uplus.plugin.basecore.utils;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public class Log {
    //日志版本号
    private static final String VERSION_NAME = "1.0.8";
    private static Logger logger;
    private static AtomicBoolean isInitialized = new AtomicBoolean(false);

    /**
     * Use this instead of the field: the first call creates the logger, and synchronization stops
     * two threads from both entering initialize.
     */
    public static synchronized Logger logger() {
        if (Log.logger == null) {
            initialize();
        }
        return Log.logger;
    }

    public static synchronized void initialize() {
        if (!isInitialized.compareAndSet(false, true)) {
            logger.warn("Logger had been initialized !");
            return;
        }
        logger = UpLoggerManager.getInstance().createLogger("[UpPluginBaseCore]" + VERSION_NAME);
    }
}
