/*
 * Holds one shared SLF4J Logger for the permission plugin. It starts as a LoggerFactory logger,
 * and initialize replaces it with one created by UpLoggerManager.
 */
package com.galdarix.uhome.uplus.plugin.uppermissionplugin.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpPermissionPluginLog {

    private static final String LOGGER_NAME = "UpPermissionPlugin(1.0)#";
    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);

    private static AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize() {
        // compareAndSet lets only the first call replace the logger, while later calls log an
        // error and keep the current one.
        if (!initialized.compareAndSet(false, true)) {
            logger().error("already initialize!");
            return;
        }

        logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    /**
     * Fetch the logger through this method each time, because a stored reference keeps the logger
     * from before initialize.
     */
    public static Logger logger() {
        return logger;
    }

}
