/*
 * Holds the plugin's shared SLF4J logger. Until initialize runs, logger() returns a plain
 * LoggerFactory logger. The first initialize replaces it with one that UpLoggerManager creates
 * under the same name, and any later call only logs an error.
 */
package com.galdarix.uhome.uplus.plugin.uplocationplugin.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志类
 */
public class UpLocationLog {

    private static final String LOGGER_NAME = "UpLocationPlugin(1.1.0)";

    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);

    /**
     * 已经初始化标志
     */
    private static AtomicBoolean initialized = new AtomicBoolean();

    /**
     * 初始化
     */
    public static void initialize() {
        // Even under concurrent calls, compareAndSet lets exactly one caller perform the
        // replacement.
        if (!initialized.compareAndSet(false, true)) {
            logger().error("already initialize!");
        } else {
            logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
        }
    }

    public static Logger logger() {
        return logger;
    }
}
