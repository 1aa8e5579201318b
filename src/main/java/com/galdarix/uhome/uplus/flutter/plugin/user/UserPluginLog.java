/*
 * Supplies the plugin's shared SLF4J logger, which starts as a LoggerFactory logger and is
 * replaced once by one created through UpLoggerManager.
 */
package com.galdarix.uhome.uplus.flutter.plugin.user;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserPluginLog {

    private static final String LOGGER_NAME = "UserPlugin()#";

    /**
     * This logger is used until initialize runs, so anything logged before that goes through
     * LoggerFactory.
     */
    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);

    private static AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize() {
        // compareAndSet lets only the first call replace the logger; later calls log an error and
        // keep the existing one.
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
