/*
 * Holds one shared logger for the storage plugin. It starts as an SLF4J logger, and initialize
 * swaps in a logger from UpLoggerManager once.
 */
package com.galdarix.uhome.uplus.flutter.plugin.storage;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StoragePluginLog {

    private static final String LOGGER_NAME = "StoragePlugin()#";
    private static Logger logger = LoggerFactory.getLogger("StoragePlugin()#");
    private static AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize() {
        // compareAndSet lets only the first call switch loggers, so every later call just logs an
        // error and keeps the current logger.
        if (!initialized.compareAndSet(false, true)) {
            logger().error("ERROR! Already initialized !");
        } else {
            logger = UpLoggerManager.getInstance().createLogger("StoragePlugin()#");
        }
    }

    public static Logger logger() {
        return logger;
    }

}
