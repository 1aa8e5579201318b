/*
 * Holds the plugin's shared logger. It starts as an SLF4J logger from LoggerFactory. The first
 * initialize call replaces it with one from UpLoggerManager under the same name.
 */
package com.galdarix.uhome.uplus.plugin.upalbumplugin.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpAlbumPluginLog {
    private static final String LOGGER_NAME = "UpAlbumPlugin(1.0.5)#";

    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);

    public static Logger logger() {
        return logger;
    }

    /**
     * compareAndSet lets only the first initialize call swap the logger. Later calls log an error
     * and keep the current one.
     */
    private static AtomicBoolean initialized = new AtomicBoolean();
    public static void initialize() {
        if (!initialized.compareAndSet(false, true)) {
            logger().error("already initialize!");
            return;
        }
        logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

}
