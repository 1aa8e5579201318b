/*
 * Keeps one recorder plugin at a time, tied to the context it was made for. Asking with any other
 * context replaces it.
 */
package com.galdarix.uhome.uplus.plugins.video.recorder;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Hands out the recorder plugin of the current page: one plugin per context, made again when the
 * page changes.
 */
public class UpVideoRecorderPluginManager {

    private UpVideoRecorderPlugin plugin;
    /**
     * The reference is weak, so this singleton alone does not keep the context alive. Once the
     * context is collected, get() returns null and the next call builds a new plugin.
     */
    private WeakReference<Context> contextReference;

    private static class Singleton {
        static final UpVideoRecorderPluginManager INSTANCE = new UpVideoRecorderPluginManager();
    }

    public static UpVideoRecorderPluginManager getInstance() {
        return Singleton.INSTANCE;
    }

    private UpVideoRecorderPluginManager() {
    }

    public synchronized UpVideoRecorderPlugin getUpVideoRecorderPlugin(Context context) {
        // The comparison is by identity. The old plugin is simply dropped here, not released.
        if (plugin == null || contextReference == null || contextReference.get() != context) {
            plugin = new UpVideoRecorderPlugin(context);
            contextReference = new WeakReference<>(context);
        }
        return plugin;
    }
}
