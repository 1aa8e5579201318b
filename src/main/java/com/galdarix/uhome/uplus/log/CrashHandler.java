/*
 * Process-wide singleton that puts itself in front of whatever default handler was installed when
 * initialize() ran. On a crash it logs if a logger exists, calls the hook if one is set, then
 * passes the same thread and exception on to the saved handler, so the earlier crash behaviour
 * still happens.
 */
package com.galdarix.uhome.uplus.log;

import android.content.Context;

/**
 * Default uncaught-exception handler: logs the crash, runs the app's hook (UpComponentInit closes
 * all pages there), then hands the exception to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Called on an uncaught exception, before the previous handler.
     */
    public interface Hook {
        void uncaughtException(Thread t, Throwable e);
    }

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private Hook hook;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skips a second install: saving itself as defaultHandler would make uncaughtException
        // call itself without end.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void setHandlerHook(Hook hook) {
        this.hook = hook;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (Log.logger() != null) {
            Log.logger().error("uncaughtException in thread " + t.getName(), e);
        }
        // The finally makes the saved handler run even if the hook throws.
        try {
            if (hook != null) {
                hook.uncaughtException(t, e);
            }
        } finally {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
        }
    }
}
