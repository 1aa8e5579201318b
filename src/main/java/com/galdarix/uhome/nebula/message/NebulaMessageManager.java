/*
 * Registers UpCommonSubscribeModule with the Nebula container at page scope for four messaging
 * actions: page start, adding and removing event listeners, and sending messages to native.
 * initialize uses an atomic flag so that only the first call stores the context in the singleton
 * and performs the registration.
 */
package com.galdarix.uhome.nebula.message;

import android.content.Context;

import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.concurrent.atomic.AtomicBoolean;

public class NebulaMessageManager {
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static NebulaMessageManager getInstance() {
        return NebulaMessageManager.Singleton.INSTANCE;
    }

    private NebulaMessageManager() {
    }

    private static class Singleton {
        final static NebulaMessageManager INSTANCE = new NebulaMessageManager();
    }

    private Context context;

    public static void initialize(Context context) {
        // Only the first caller passes the compare-and-set; repeat calls, including ones from
        // other threads, return without registering again.
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        getInstance().onInit(context);
    }

    private void onInit(Context context) {
        this.context = context;

        initNativeContainer();
    }

    private void initNativeContainer() {
        // The action names here are written as string literals rather than taken from constants on
        // UpCommonSubscribeModule, so a rename there is not picked up by this registration.
        MPNebula.registerH5Plugin(UpCommonSubscribeModule.class.getName(),
                null,
                "page",
                new String[]{
                        "h5PageStarted",
                        "addEventListener",
                        "removeEventListener",
                        "sendMessageToNative"
                });
    }
}
