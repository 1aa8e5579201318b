/*
 * Registers the location H5 plugin with the mPaaS Nebula container once per process. initialize
 * guards this with an atomic flag, then hands the context to the lazily created singleton. Its
 * onInit stores the context and registers UpLocationModule for the getLocation action at page
 * scope.
 */
package com.galdarix.uhome.nebula.location;

import android.content.Context;

import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.concurrent.atomic.AtomicBoolean;

public class NebulaLocationManager {
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static NebulaLocationManager getInstance() {
        return NebulaLocationManager.Singleton.INSTANCE;
    }

    private NebulaLocationManager() {
    }

    private static class Singleton {
        final static NebulaLocationManager INSTANCE = new NebulaLocationManager();
    }

    private Context context;

    public static void initialize(Context context) {
        // compareAndSet lets only the first caller through, even across threads; later calls
        // return at once, so a different Context passed later is ignored.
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
        // The action listed here is the same constant that UpLocationModule.onPrepare adds to its
        // event filter.
        MPNebula.registerH5Plugin(UpLocationModule.class.getName(),
                null,
                "page",
                new String[]{UpLocationModule.ACTION_LOCATION});
    }
}
