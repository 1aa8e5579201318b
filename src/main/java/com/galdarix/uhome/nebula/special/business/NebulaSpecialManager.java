/*
 * Registers the special-business H5 plugins with the Nebula container once per process. The static
 * initialize is guarded by a shared atomic flag. The lazily built single instance then registers
 * the tab bar plugin and the live plugin at page scope, each with its action names.
 */
package com.galdarix.uhome.nebula.special.business;

import android.content.Context;

import com.galdarix.uhome.nebula.special.business.container.MainTabBarModule;
import com.galdarix.uhome.nebula.special.business.live.UpLiveModule;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 管理特殊业务相关的h5插件
 */
public class NebulaSpecialManager {

    private Context context;

    /**
     * Static flag: only the first initialize call, from any thread, runs onInit.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private static class Singleton {
        static final NebulaSpecialManager INSTANCE = new NebulaSpecialManager();
    }

    public static NebulaSpecialManager getInstance() {
        return Singleton.INSTANCE;
    }

    public static void initialize(Context context) {
        if (initialized.compareAndSet(false, true)) {
            NebulaSpecialManager.getInstance().onInit(context);
        }
    }

    private NebulaSpecialManager() {
    }

    private void onInit(Context context) {
        this.context = context;

        initMainTabBarModule();
        initLive();
    }

    private void initMainTabBarModule() {
        MPNebula.registerH5Plugin(MainTabBarModule.class.getName(), null, "page", new String[]{MainTabBarModule.ADD_MASK_FOR_TAB_BAR, MainTabBarModule.REMOVE_MASK_FOR_TAB_BAR, MainTabBarModule.GET_RESUME_PARAM});
    }

    private void initLive() {
        // The action names are given as literals rather than plugin constants.
        MPNebula.registerH5Plugin(UpLiveModule.class.getName(), null, "page", new String[]{"showFloatWindow", "closeFloatWindow"});
    }

}
