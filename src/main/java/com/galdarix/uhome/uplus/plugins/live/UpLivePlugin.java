/*
 * Process-wide singleton that passes float-window show and close requests to a host-registered
 * UpLivePluginDelegate and reports the outcome through a callback. setLivePluginDelegate must run
 * before either request. Otherwise each request returns a failure result and calls nothing.
 */
package com.galdarix.uhome.uplus.plugins.live;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.core.UpPluginBase;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpLivePlugin extends UpPluginBase implements UpLivePluginProxy {

    /**
     * Set to true by the first initialize call; later calls only log and return.
     */
    private final AtomicBoolean initialized = new AtomicBoolean();

    /**
     * Null until the host registers a delegate; both float-window methods check it before
     * forwarding.
     */
    private UpLivePluginDelegate livePluginDelegate;

    private UpLivePlugin() {

    }

    /**
     * The holder class is loaded on the first call, so the instance is created lazily and only
     * once.
     */
    public static UpLivePlugin getInstance() {
        return Singleton.INSTANCE;
    }

    public static void initialize() {
        getInstance().onInit();
    }

    private void onInit() {
        if (initialized.get()) {
            UpPluginLog.logger().info("UpLivePlugin has already been initialized.");
            return;
        }

        this.initialized.set(true);
    }

    public void setLivePluginDelegate(UpLivePluginDelegate livePluginDelegate) {
        this.livePluginDelegate = livePluginDelegate;
    }
    @Override
    public void showFloatWindow(Activity activity, final UpBaseCallback<String> callback) {
        if (livePluginDelegate != null) {
            livePluginDelegate.showFloatWindow(activity);
            // The success result is sent as soon as the delegate call returns, with nothing
            // checked in between.
            callback.onResult(createSuccessResult("成功打开浮窗！"));
        } else {
            callback.onResult(createFailureResult("实现代理未注册"));
        }
    }

    @Override
    public void closeFloatWindow(final UpBaseCallback<String> callback) {
        if (livePluginDelegate != null) {
            livePluginDelegate.closeFloatWindow();
            callback.onResult(createSuccessResult("成功关闭浮窗！"));
        } else {
            callback.onResult(createFailureResult("实现代理未注册"));
        }
    }

    /**
     * Pairs the message with the fixed code 900000 through the inherited two-argument overload.
     */
    private UpBaseResult<String> createFailureResult(String errorInfo) {
        return createFailureResult("900000", errorInfo);
    }

    private static class Singleton {
        private static final UpLivePlugin INSTANCE = new UpLivePlugin();
    }
}
