/*
 * Holds a static logger named after the downloader version, created once by initialize. logger()
 * returns null before that, which is why the manager's HTTP logging checks isInitialized first.
 */
package com.galdarix.uhome.uplus.downloader;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

/**
 * 对外暴露的log wrapper类
 */
public class UpDownloaderLog {

    private static final String LOGGER_NAME = "UpDownloader(" + UpDownloader.VERSION + ")#";
    private static Logger sLogger;
    private static AtomicBoolean initialized = new AtomicBoolean();

    /**
     * The context is not used; a repeated call logs through the existing logger and returns
     * without replacing it.
     */
    public static void initialize(Context context){
        if(!initialized.compareAndSet(false, true)){
            logger().error("Already initialized !");
            return;
        }
        sLogger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    public static boolean isInitialized() {
        return initialized.get();
    }

    public static Logger logger(){
        return sLogger;
    }

    public static void error(Throwable throwable) {
        error(null, throwable);
    }

    /**
     * A null or empty msg logs just the throwable's message; sLogger must already exist.
     */
    public static void error(String msg, Throwable throwable) {
        if (TextUtils.isEmpty(msg)) {
            sLogger.error(throwable.getMessage(), throwable);
        } else {
            sLogger.error(msg + ", throwable = " + throwable.getMessage(), throwable);
        }
    }

}
