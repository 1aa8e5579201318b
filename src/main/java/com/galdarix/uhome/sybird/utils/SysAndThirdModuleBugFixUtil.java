/*
 * Installs process-wide handling for library behaviour. The single public entry sets an RxJava
 * error handler, and it must run before the errors it covers can occur.
 */
package com.galdarix.uhome.sybird.utils;

import com.galdarix.uhome.uplus.log.Log;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * 系统及三方模块问题修复
 */
public final class SysAndThirdModuleBugFixUtil {

    private SysAndThirdModuleBugFixUtil() {
    }

    public static void fixIssue() {
        fixRxJavaUndeliverableError();
    }

    /**
     * RxJava 2 throws an error that arrives after its stream was disposed (for example a network
     * failure after the page closed) on the thread it arrived on, which ends the app. Such errors
     * are logged instead; an app-wide handler that is already set is kept.
     */
    private static void fixRxJavaUndeliverableError() {
        // Returns early so that a handler set before this call stays in place.
        if (RxJavaPlugins.getErrorHandler() != null) {
            return;
        }
        RxJavaPlugins.setErrorHandler(throwable -> {
            // The wrapper's cause is logged, so the log shows the underlying error. String.valueOf
            // prints a null cause as "null".
            Throwable error = throwable instanceof UndeliverableException ? throwable.getCause() : throwable;
            Log.logger().warn("RxJava undeliverable error: {}", String.valueOf(error));
        });
    }
}
