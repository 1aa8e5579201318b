/*
 * Holds one process-wide slf4j logger named "[Uplus]", created on the first initialize call; any
 * later call only writes a debug note through the proxy.
 */
package com.galdarix.uhome.uplus.log;

import android.content.Context;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

/**
 * 日志初始化类
 */
public class Log {

    private static Logger logger;

    /**
     * compareAndSet lets only the first caller create the logger, even across threads.
     */
    private static AtomicBoolean isInitialized = new AtomicBoolean(false);

    public static void initialize(Context context) {
        if (!isInitialized.compareAndSet(false, true)) {
            Log$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("[Uplus]", "UpComponent log already inited!");
            return;
        }
        logger = UpLoggerManager.getInstance().createLogger("[Uplus]");
    }

    /**
     * Returns null until initialize has run.
     */
    public static Logger logger() {
        return logger;
    }
}
