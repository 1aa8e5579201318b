/*
 * Holds the plugin's shared SLF4J logger, which starts as a plain LoggerFactory logger and is
 * replaced once, by initialize, with one made by UpLoggerManager under the same name.
 */
package com.galdarix.uhome.uplus.plugin.upossplugin.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpOSSPluginLog {

    private static final String LOGGER_NAME = "UpOSSPlugin(1.0.0)#";

    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);

    private static final AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize() {
        if (initialized.compareAndSet(false, true)) {
            logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
        } else {
            // A repeated call keeps the current logger and only reports the repeat.
            logger().error("already initialize!");
        }
    }

    public static Logger logger() {
        return logger;
    }

}
