/*
 * Holds the app-config plugin's logger, which starts as a plain SLF4J logger from LoggerFactory,
 * so logger() works before initialize; initialize then replaces it once with one built by
 * UpLoggerManager.
 */
package com.galdarix.uhome.uplus.flutter.plugin.appconfig;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppConfigPluginLog {

    private static final String LOGGER_NAME = "AppConfigPlugin()#";

    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);

    private static AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize() {
        // compareAndSet lets only the first caller swap the logger; any later call logs an error
        // and keeps the current one.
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
