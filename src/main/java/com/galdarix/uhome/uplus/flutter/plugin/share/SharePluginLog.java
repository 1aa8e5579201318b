/*
 * Provides the share plugin's logger, starting from LoggerFactory's SLF4J logger and replaced once
 * by an UpLoggerManager logger on the first initialize call.
 */
package com.galdarix.uhome.uplus.flutter.plugin.share;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SharePluginLog {

    private static final String LOGGER_NAME = "SharePlugin(1.0)#";

    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);

    private static AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize() {
        // The atomic compareAndSet lets just one caller swap the logger; every later call logs an
        // error instead.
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
