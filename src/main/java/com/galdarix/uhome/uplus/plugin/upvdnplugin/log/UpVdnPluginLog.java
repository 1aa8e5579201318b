/*
 * Holds the plugin's shared SLF4J logger. It starts as a plain LoggerFactory logger and is swapped
 * once, by initialize, for one that UpLoggerManager creates under the same name.
 */
package com.galdarix.uhome.uplus.plugin.upvdnplugin.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: vdn插件log
 */

public class UpVdnPluginLog {

    private static final String LOGGER_NAME = "UpVdnPlugin(1.0.0)#";

    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);

    private static AtomicBoolean initialized = new AtomicBoolean();

    static public void initialize()
    {
        // compareAndSet lets only the first call replace the logger; later calls log an error
        // through the current logger and keep it.
        if (!initialized.compareAndSet(false, true))
        {
            logger().error("already initialize!");
            return;
        }
        logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    /**
     * Fetch the logger through this each time, because a reference taken before initialize still
     * points at the LoggerFactory logger.
     */
    static public Logger logger() {
        return logger;
    }
}
