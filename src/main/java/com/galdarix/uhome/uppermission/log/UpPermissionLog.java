/*
 * Keeps one static SLF4J logger for the permission module. It starts as a plain LoggerFactory
 * logger, and initialize() replaces it with one built by UpLoggerManager. The atomic flag lets
 * only the first call swap it; later calls just log an error.
 */
package com.galdarix.uhome.uppermission.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpPermissionLog {
    private static final String LOGGER_NAME = "UpPermission(1.2.3)";
    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);
    private static AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize() {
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
