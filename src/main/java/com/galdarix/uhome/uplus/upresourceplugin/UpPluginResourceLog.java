/*
 * Holds the resource plugin's logger. Until initialize runs it is a plain LoggerFactory logger.
 * The first initialize call sets up UpLoggerManager and swaps in the logger that manager creates.
 */
package com.galdarix.uhome.uplus.upresourceplugin;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpPluginResourceLog {
    private static final String LOGGER_NAME = "UpPluginResource";

    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);
    private static AtomicBoolean initialized = new AtomicBoolean();

    /**
     * 初始化.
     */
    public static void initialize() {
        // compareAndSet lets only the first caller run the setup; every later call just logs and
        // returns.
        if (!initialized.compareAndSet(false, true)) {
            logger().info("Already initialized !");
            return;
        }

        UpLoggerManager.initialize();
        logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    /**
     * Gets logger.
     *
     * @return the logger
     */
    public static Logger logger() {
        return logger;
    }
}
