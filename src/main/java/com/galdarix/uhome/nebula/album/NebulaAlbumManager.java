/*
 * Registers UpAlbumModule with the mPaaS Nebula container, once per process, for its six action
 * names. Initialization goes through the static initialize call, which runs onInit on the lazily
 * created singleton.
 */
package com.galdarix.uhome.nebula.album;

import android.content.Context;

import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 相册album模块管理类
 *
 */
public class NebulaAlbumManager {
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    private Context context;

    private static class Singleton {
        static final NebulaAlbumManager INSTANCE = new NebulaAlbumManager();
    }

    private NebulaAlbumManager() {}

    public static NebulaAlbumManager getInstance() {
        return Singleton.INSTANCE;
    }

    public static void initialize(Context context) {
        // compareAndSet turns later or concurrent calls into no-ops, so only the first caller's
        // context is stored and the plugin is registered once.
        if (initialized.compareAndSet(false, true)) {
            getInstance().onInit(context);
        }
    }

    private void onInit(Context context) {
        this.context = context;
        // This list must match the actions added in UpAlbumModule.onPrepare, or the missing action
        // never reaches the module.
        MPNebula.registerH5Plugin(UpAlbumModule.class.getName(), null, "page", new String[]{UpAlbumModule.SAVE_IMAGE, UpAlbumModule.SHOW_PICKER_VIEW,
                UpAlbumModule.IMAGE_PICKER, UpAlbumModule.OPEN_CAMERA, UpAlbumModule.FILE_TO_BASE64, UpAlbumModule.GET_LAST_SCREENSHOT});
    }
}
