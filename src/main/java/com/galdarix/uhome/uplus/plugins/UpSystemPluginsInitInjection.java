/*
 * Holds app-wide dependencies for the system plugins in a lazily created singleton. initialize
 * stores the Application once, and setDelegate stores the shortcut-creation callback that
 * getDelegate hands back. The delegate does not depend on initialize: it can be set or read before
 * or without it. getDelegate returns null until setDelegate has been called.
 */
package com.galdarix.uhome.uplus.plugins;

import android.app.Application;

import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.plugins.system.business.CreateShortCutDelegate;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 系统权限及信息依赖注入
 */
public class UpSystemPluginsInitInjection {

    private Application context;

    private CreateShortCutDelegate delegate;

    // 模块初始化
    private final static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void initialize(Application application)
    {
        // Only the first call stores the Application; later calls, even with a different
        // Application, only log and keep the stored one.
        if (initialized.compareAndSet(false, true))
        {
            UpSystemPluginsInitInjection.getInstance().onInit(application);
            UpPluginLog.logger().info("UpSystemPluginsInitInjection is initialized.");
        }
        else
        {
            UpPluginLog.logger().info("UpSystemPluginsInitInjection has already been initialized.");
        }
    }

    public static UpSystemPluginsInitInjection getInstance() {
        return UpSystemPluginsInitInjection.Singleton.INSTANCE;
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so every caller
     * gets the same instance.
     */
    private static class Singleton {
        private static final UpSystemPluginsInitInjection INSTANCE = new UpSystemPluginsInitInjection();
    }

    private void onInit(Application context) {
        this.context = context;
    }

    public CreateShortCutDelegate getDelegate() {
        return delegate;
    }

    /**
     * 设置创建桌面入口快捷方式回调
     * @param delegate 快捷方式创建回调
     */
    public void setDelegate(CreateShortCutDelegate delegate) {
        // Replaces any earlier delegate; passing null clears it.
        this.delegate = delegate;
    }
}
