/*
 * Holds one static SLF4J logger that starts as a plain LoggerFactory logger. The first
 * initialize() call swaps it for one built by UpLoggerManager under the same name. Later
 * initialize() calls only log an error.
 */
package com.galdarix.uhome.uplus.plugin.upumengplugin.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpUmengPluginLog {

    private static final String LOGGER_NAME = "UpUmengPlugin(1.0.1)#";

    /**
     * Anything logged before initialize() goes through this default logger.
     */
    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);

    private static AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize() {
        // compareAndSet lets only the first caller, even under concurrent calls, replace the
        // logger.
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
