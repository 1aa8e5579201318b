/*
 * Supplies the picker library's IApp as a lazily created singleton that holds the Application
 * context, which initialize stores only on its first call.
 */
package com.galdarix.uhome.uplus.album.presentation;

import android.app.Application;
import android.content.Context;

import com.galdarix.uhome.uplus.plugins.album.presentation.PictureSelectorEngineImp;
import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.engine.PictureSelectorEngine;

import java.util.concurrent.atomic.AtomicBoolean;

public class LuckIAppimpl implements IApp {
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    private Application context;

    private static class Singleton {
        private static final LuckIAppimpl INSTANCE = new LuckIAppimpl();
    }

    public static void initialize(Application application) {
        // compareAndSet lets only the first caller store its Application; later calls, even with a
        // different one, just print a message.
        if (initialized.compareAndSet(false, true)) {
            getInstance().onInit(application);
            System.out.println("LuckIAppimpl initialized.");
        } else {
            System.out.println("LuckIAppimpl has already been initialized.");        }
    }

    public static LuckIAppimpl getInstance() {
        return Singleton.INSTANCE;
    }

    private void onInit(Application context) {
        this.context = context;
    }

    @Override
    public Context getAppContext() {
        // Returns null until initialize has run.
        return context;
    }

    @Override
    public PictureSelectorEngine getPictureSelectorEngine() {
        // Builds a new engine on each call instead of caching one.
        return new PictureSelectorEngineImp();
    }
}
