/*
 * Supplies the location plugin's logger, an SLF4J logger from LoggerFactory until initialize
 * replaces it a single time with one created through UpLoggerManager.
 */
package com.galdarix.uhome.uplus.flutter.plugin.location;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocationPluginLog {

    private static final String LOGGER_NAME = "LocationPlugin()#";

    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);

    private static AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize() {
        // compareAndSet makes the swap happen only for the first caller; later calls just log an
        // error and return.
        if (!initialized.compareAndSet(false, true)) {
            logger().error("already initialize!");
            return;
        }

        logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    public static Logger logger() {
        return logger;
    }
}
