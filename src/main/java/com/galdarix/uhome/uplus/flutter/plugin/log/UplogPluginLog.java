/*
 * Keeps one static logger for the log plugin. It starts as a plain SLF4J logger, and the first
 * initialize call swaps it for one made by UpLoggerManager. Later calls log an error and change
 * nothing.
 */
package com.galdarix.uhome.uplus.flutter.plugin.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UplogPluginLog {
    private static final String LOGGER_NAME = "FlutterPluginLog";
    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);
    private static AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize() {
        // compareAndSet lets exactly one caller, even across threads, get past this check.
        if (!initialized.compareAndSet(false, true)) {
            logger().error("ERROR! FlutterPlugLog Already initialized !");
            return;
        }
        logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    public static Logger logger() {
        return logger;
    }
}
