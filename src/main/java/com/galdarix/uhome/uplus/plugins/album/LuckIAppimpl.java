/*
 * Supplies the picture-selector library's IApp hooks from a lazily created singleton. initialize
 * stores the Application once, getAppContext returns it, and getPictureSelectorEngine builds the
 * album engine. getAppContext returns null until initialize has run, so initialize must be called
 * before the library asks for a context.
 */
package com.galdarix.uhome.uplus.plugins.album;

import android.app.Application;
import android.content.Context;

import com.galdarix.uhome.uplus.plugins.album.presentation.PictureSelectorEngineImp;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.engine.PictureSelectorEngine;

import java.util.concurrent.atomic.AtomicBoolean;

public class LuckIAppimpl implements IApp {

    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private Application context;

    // 初始化
    public static void initialize(Application application)
    {
        // compareAndSet makes only the first caller store its Application; repeat calls only log
        // and keep the first one.
        if (initialized.compareAndSet(false, true))
        {
            LuckIAppimpl.getInstance().onInit(application);

            UpPluginLog.logger().info("LuckIAppimpl initialized.");
        }
        else
        {
            UpPluginLog.logger().info("LuckIAppimpl has already been initialized.");
        }
    }

    public static LuckIAppimpl getInstance() {
        return LuckIAppimpl.Singleton.INSTANCE;
    }

    private static class Singleton {
        private static final LuckIAppimpl INSTANCE = new LuckIAppimpl();
    }

    private void onInit(Application context) {
        this.context = context;
    }

    @Override
    public Context getAppContext() {
        return context;
    }

    //相册单例使用
    @Override
    public PictureSelectorEngine getPictureSelectorEngine() {
        // A new PictureSelectorEngineImp is built on every call; no instance is cached here.
        return new PictureSelectorEngineImp();
    }

}
