/*
 * Supplies one shared slf4j logger for the plugin. It starts as a plain LoggerFactory logger and
 * is replaced once by a UpLoggerManager logger with the same name when initialize is called.
 */
package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpAudioRecorderLog {

    private final static String LOGGER_NAME = "UpAudioRecorderPlugin(1.0.0)#";

    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);
    private final static AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize() {
        // compareAndSet lets only the first call swap the logger; any later call logs an error
        // through the current logger and leaves it unchanged.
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
