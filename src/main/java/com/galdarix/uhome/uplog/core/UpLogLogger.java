/*
 * Holds a single shared logger named "UpLog", created from the logger manager the first time
 * initialize runs.
 */
package com.galdarix.uhome.uplog.core;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

/**
 *  作用：掌管 UpLog 默认的 logger 的对象引用
 */
public class UpLogLogger {

    private static final String LOG_NAME = "UpLog";
    private static Logger mLogger;
    private static final AtomicBoolean initialized = new AtomicBoolean();

    /** 手动调用函数初始化 **/
    public static void initialize() {
        // Only the first call creates the logger, and later calls return at once; logger() returns
        // null until initialize has run.
        if (!initialized.compareAndSet(false, true)) return;
        mLogger = UpLoggerManager.getInstance().createLogger(LOG_NAME);
    }

    /**
     * 外界获取有效的 mLogger 实例
     * @return mLogger 实例
     */
    public static Logger logger( ) {
        return mLogger;
    }
}
