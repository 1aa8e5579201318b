/*
 * Holds one shared logger for the plugin base classes. It starts as an SLF4J logger and is swapped
 * once for one from UpLoggerManager.
 */
package com.galdarix.uhome.uplus.flutter.plugin.flutterbase;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BasePluginLog {
    private final static String LOGGER_NAME = "BasePlugin()#";
    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);
    private static AtomicBoolean initialized = new AtomicBoolean();


    public static void initialize() {
        // compareAndSet lets only the first caller, even across threads, swap the logger; every
        // later call logs an error and keeps the current one.
        if (!initialized.compareAndSet(false, true)) {
            logger().error("ERROR! Already initialized !");
            return;
        }

        logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    public static Logger logger() {
        return logger;
    }
}
