/*
 * Instrumentation that reads the launch arguments of its own process and replays saved state from
 * them. The constructor records itself in sInstance, reaches the bound application's
 * instrumentation arguments through reflection on ActivityThread, and sets the preload-by marker
 * from them. It can also end the process at once when the kill-self flag is set. restoreState
 * depends on the arguments the constructor stored: it reads the nested saved-state bundle and
 * hands it to each listed RecoverEntry class in turn.
 */
package com.mpaas.privacypermission;

import android.app.Instrumentation;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.SystemUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Instrumentation for clean process.
 */
public class CleanInstrumentation extends Instrumentation {
    private static final String TAG = "CleanInstrumentation";
    /**
     * Holds the most recently constructed instance; getInstance returns null until the constructor
     * has run.
     */
    public static CleanInstrumentation sInstance;

    /**
     * Set only when the reflected instrumentationArgs value is a Bundle; otherwise it stays null,
     * which makes restoreState return at once.
     */
    private Bundle mArgs;

    public static CleanInstrumentation getInstance() {
        return sInstance;
    }

    /**
     * Saved state bundle handed to the recover entries.
     */
    public static final String KEY_SAVED_INSTANCE_STATE = "clean_saved_instance_state";
    /**
     * This key is looked up inside the saved-state bundle, not in the top-level arguments, and
     * holds the ordered list of RecoverEntry class names.
     */
    public static final String KEY_RECOVER_STATE_ENTRIES = "clean_recover_state_entries";
    /**
     * When this value is missing or empty, the constructor falls back to "auto-clean-ins" as the
     * preload-by marker.
     */
    public static final String KEY_ORIGIN_PRELOAD_BY = "clean_origin_preload_by";
    /**
     * kill self immediately on construction.
     */
    public static final String KEY_PRIVACY_KILL_SELF = "privacy_kill_self";

    public CleanInstrumentation() {
        sInstance = this;

        try {
            // Follows
            // ActivityThread.currentActivityThread().mBoundApplication.instrumentationArgs; any
            // failure along this chain lands in the catch below and leaves mArgs null.
            Object activityThread = ReflectUtil.invokeMethod("android.app.ActivityThread", "currentActivityThread");
            Object appBindData = ReflectUtil.getFieldValue(activityThread, "mBoundApplication");
            Object args = ReflectUtil.getFieldValue(appBindData, "instrumentationArgs");
            if (args instanceof Bundle) {
                mArgs = (Bundle) args;
                String srcPreloadBy = mArgs.getString(KEY_ORIGIN_PRELOAD_BY);
                if (!TextUtils.isEmpty(srcPreloadBy)) {
                    SystemUtil.setPreloadBy(srcPreloadBy);
                } else {
                    SystemUtil.setPreloadBy("auto-clean-ins");
                }

                boolean privacyKillSelf = mArgs.getBoolean(KEY_PRIVACY_KILL_SELF, false);
                // The preload-by marker is already set when this check runs, and the process is
                // killed inside the constructor, so such an instance never gets to restore state.
                if (privacyKillSelf) {
                    CleanInstrumentation$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("CleanInstrumentation", "kill self");
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Restore saved state by running each recorded recover entry.
     * @param classLoader the classloader to be used by the object
     */
    public void restoreState(ClassLoader classLoader) {
        if (mArgs == null) {
            return;
        }

        Bundle savedState = mArgs.getBundle(KEY_SAVED_INSTANCE_STATE);
        if (savedState != null) {
            // The loader is set before any value is read, so entries that read custom types from
            // the bundle can resolve them.
            savedState.setClassLoader(classLoader);
            ArrayList<String> entries = savedState.getStringArrayList(KEY_RECOVER_STATE_ENTRIES);
            LoggerFactory.getTraceLogger().info(TAG, "recover entries:" + Arrays.toString(entries == null ? new String[0] : entries.toArray()));
            if (entries != null && !entries.isEmpty()) {
                for (String className : entries) {
                    try {
                        // Class.forName resolves the name with this class's own loader; the
                        // classLoader argument is applied only to the bundle.
                        Class clazz = Class.forName(className);
                        if (RecoverEntry.class.isAssignableFrom(clazz)) {
                            // Each listed class needs a no-argument constructor; a fresh instance
                            // is made for each name and gets the whole saved-state bundle, so a
                            // name listed twice runs twice.
                            RecoverEntry entry = (RecoverEntry)clazz.newInstance();
                            entry.onRecover(savedState);
                            LoggerFactory.getTraceLogger().info(TAG, className + " recover success.");
                        } else {
                            LoggerFactory.getTraceLogger().warn(TAG, className + " is not assignable from " +  RecoverEntry.class.getName() + ", abort recovery.");
                        }
                    } catch (Throwable e) {
                        // Catching Throwable for each entry means a missing class or a failing
                        // onRecover is logged and the remaining entries still run.
                        LoggerFactory.getTraceLogger().warn(TAG, e);
                    }
                }
            }
        }
    }
}
