/*
 * Lancet proxies replace android.util.Log.i/d/w/e/v calls that pass a tag and message. Each proxy
 * asks isNeedOriginPrint, then either runs the original method through Origin.call() or sends
 * "[tag]msg" to the "UpHook" logger at the matching level and returns 0.
 */
package com.galdarix.uhome.uplog.hook;

import com.galdarix.uhome.uplog.UpLoggerInjection;
import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.HashMap;
import java.util.Map;

import me.ele.lancet.base.Origin;
import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

import org.slf4j.Logger;

public class LogSysTool {

    public static boolean isHook;
    private static final String LOG_NAME = "UpHook";

    /**
     * Enabling also registers the UpHook module name with the manager; disabling only clears the
     * flag.
     */
    public static void enableHook(boolean enable) {
        isHook = enable;
        if (enable) {
            Map<String, String> logNames = new HashMap<>();
            logNames.put(LOG_NAME, "AndroidLogHook");
            UpLoggerInjection
                    .provideManager()
                    .appendModuleNames(logNames);
        }
    }

    @TargetClass("android.util.Log")
    @Proxy("i")
    public static int info(String tag, String msg) {
        if (isNeedOriginPrint(tag, msg)) {
            return (int) Origin.call();
        } else {
            UpHookLogger.logger().info("[" + tag + "]" + msg);
            return 0;
        }
    }

    @TargetClass("android.util.Log")
    @Proxy("d")
    public static int debug(String tag, String msg) {
        if (isNeedOriginPrint(tag, msg)) {
            return (int) Origin.call();
        } else {
            UpHookLogger.logger().debug("[" + tag + "]" + msg);
            return 0;
        }
    }

    @TargetClass("android.util.Log")
    @Proxy("w")
    public static int warn(String tag, String msg) {
        if (isNeedOriginPrint(tag, msg)) {
            return (int) Origin.call();
        } else {
            UpHookLogger.logger().warn("[" + tag + "]" + msg);
            return 0;
        }
    }

    public static boolean isNeedOriginPrint(String tag, String msg) {
        // Uses the original call when the hook is off or the logger is not initialized, and when
        // the message already holds "UpHook" or its own "[tag]" prefix, so such text is never
        // wrapped again.
        return !isHook || !UpLoggerInjection.isInitialized() || msg.contains(LOG_NAME) || msg.contains("[" + tag + "]");
    }

    @TargetClass("android.util.Log")
    @Proxy("e")
    public static int error(String tag, String msg) {
        if (isNeedOriginPrint(tag, msg)) {
            return (int) Origin.call();
        } else {
            UpHookLogger.logger().error("[" + tag + "]" + msg);
            return 0;
        }
    }

    @TargetClass("android.util.Log")
    @Proxy("v")
    public static int trace(String tag, String msg) {
        if (isNeedOriginPrint(tag, msg)) {
            return (int) Origin.call();
        } else {
            UpHookLogger.logger().trace("[" + tag + "]" + msg);
            return 0;
        }
    }


    public static class UpHookLogger {
        private static Logger mLogger;

        static {
            mLogger = UpLoggerManager.getInstance().createLogger(LOG_NAME);
        }

        public static Logger logger() {
            return mLogger;
        }
    }
}
