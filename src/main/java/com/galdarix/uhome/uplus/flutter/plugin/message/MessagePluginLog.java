/*
 * Keeps one static logger for the message plugin. It starts as a plain SLF4J logger and is
 * replaced once, on the first initialize call, by one from UpLoggerManager. Repeat calls only log
 * an error.
 */
package com.galdarix.uhome.uplus.flutter.plugin.message;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessagePluginLog {
    private static final String LOGGER_NAME = "UpMessage";
    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);
    private static AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize() {
        // Only the first caller, even across threads, creates the managed logger.
        if (!initialized.compareAndSet(false, true)) {
            logger.error("ERROR! Already initialized !");
            return;
        }
        logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    public static Logger logger() {
        return logger;
    }
}
