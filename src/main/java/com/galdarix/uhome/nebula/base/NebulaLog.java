/*
 * Supplies one shared slf4j logger. Before initialize it comes from LoggerFactory; the first
 * initialize call swaps in one created by UpLoggerManager under the same name, and later calls log
 * an error and keep the current logger.
 */
package com.galdarix.uhome.nebula.base;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NebulaLog {
    private static final String LOGGER_NAME = "UpNebula(3.5.4)#";

    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);

    private static AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize() {
        if (!initialized.compareAndSet(false, true)) {
            logger().error("ERROR! NebulaLog Already initialized !");
            return;
        }
        logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    public static Logger logger() {
        return logger;
    }

}
