/*
 * Registers UpH5PageLogModule with the Nebula container for the three page-log actions. initialize
 * runs onInit only for the first call, using an atomic flag. onInit stores the context in the
 * singleton and then registers the plugin at page scope.
 */
package com.galdarix.uhome.nebula.log;

import android.content.Context;

import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.concurrent.atomic.AtomicBoolean;

public class NebulaLogManager {
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static NebulaLogManager getInstance() {
        return NebulaLogManager.Singleton.INSTANCE;
    }

    private NebulaLogManager() {
    }

    private static class Singleton {
        final static NebulaLogManager INSTANCE = new NebulaLogManager();
    }

    private Context context;

    public static void initialize(Context context) {
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        getInstance().onInit(context);
    }

    private void onInit(Context context) {
        this.context = context;

        registerH5Plugin();
    }

    private void registerH5Plugin() {
        // These three constants are the same ones UpH5PageLogModule.onPrepare adds to its filter
        // and handleEvent dispatches on.
        MPNebula.registerH5Plugin(UpH5PageLogModule.class.getName(),
                null,
                "page",
                new String[]{UpH5PageLogModule.ACTION_ENABLE_CONSOLE, UpH5PageLogModule.ACTION_PRINT_LOG, UpH5PageLogModule.ACTION_UPLOAD_LOG});
    }
}
