/*
 * Installs itself as the JVM default uncaught-exception handler, or removes itself, following a
 * stored preference, and chains to whatever handler was installed before. While active, each
 * uncaught throwable is saved through AnalyticsManager and then passed on to the wrapped handler.
 * applyStoredSetting reads the preference, which defaults to on, and setExceptionCatchEnabled
 * writes it; both end in updateDefaultHandler.
 */
package com.galdarix.uhome.analytics.report;

import android.content.Context;

import com.galdarix.uhome.analytics.util.PreferenceStore;
import com.zalteno.library.common.logger.uSDKLogger;

/**
 * 描述:  uSDK异常捕获器，此类接管程序中所有未被捕获到的异常并保存，再交给原有的处理器处理
 * 使用：   本地设置能够开关exception收集功能，设置中禁用了异常收集，不捕获异常
 */
public class UncaughtExceptionCatcher implements Thread.UncaughtExceptionHandler {

    /**
     * The handler that was default when this one was installed; null if there was none, and then
     * nothing runs after saving.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * 根据当前设置更新exception catcher状态
     *
     * @param context Context
     */
    public static void applyStoredSetting(Context context) {
        boolean storeSetting = PreferenceStore.getInstance(context).getBoolean("local_set_exception", true);
        updateDefaultHandler(storeSetting);
    }

    /**
     * 本地设置是否报告异常
     *
     * @param exceptionCatch boolean
     */
    public static void setExceptionCatchEnabled(Context context, boolean exceptionCatch) {

        PreferenceStore.getInstance(context).putBoolean("local_set_exception", exceptionCatch);
        updateDefaultHandler(exceptionCatch);
    }

    /**
     * 更新默认异常处理器
     * 开启时用exception catcher包装当前处理器；关闭时恢复被包装的处理器
     *
     * @param exceptionCatch boolean
     */
    private static void updateDefaultHandler(boolean exceptionCatch) {

        uSDKLogger.debug("setExceptionCatchEnabled:" + exceptionCatch);
        Thread.UncaughtExceptionHandler lastHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (exceptionCatch) {
            // An exact class check stops a second wrap, so enabling twice keeps a single catcher
            // in the chain.
            if (lastHandler != null && lastHandler.getClass() == UncaughtExceptionCatcher.class) {
                //已经是exception catcher了，不需要重复设置
                return;
            }
            Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionCatcher(lastHandler));
        } else {
            // Restores the wrapped handler only when this class is still the default; if another
            // handler was installed on top since, nothing changes.
            if (lastHandler != null && lastHandler.getClass() == UncaughtExceptionCatcher.class) {
                //以前的handler被我们替换了，需要恢复next handler
                Thread.setDefaultUncaughtExceptionHandler(((UncaughtExceptionCatcher) lastHandler).defaultHandler);
            }
        }

    }

    private UncaughtExceptionCatcher(Thread.UncaughtExceptionHandler handler) {
        defaultHandler = handler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Saving comes first, so the exception is recorded before control passes to the wrapped
        // handler.
        AnalyticsManager.saveException(AnalyticsConfig.getInstance().getContext(), e);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }

}
