/*
 * Registers three phone-related H5 plugins with the mPaaS Nebula container once per process:
 * clipboard, network-state change and phone info. initialize uses an atomic flag so that only the
 * first call runs onInit. onInit stores the context and then registers each module under its class
 * name for page scope, with the action names that module answers.
 */
package com.galdarix.uhome.nebula.phone;

import android.content.Context;

import com.galdarix.uhome.nebula.phone.clipboard.UpClipBoardModule;
import com.galdarix.uhome.nebula.phone.network.UpNetChangModule;
import com.galdarix.uhome.nebula.phone.phoneinfo.UpPhoneInfoModule;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.concurrent.atomic.AtomicBoolean;

public class NebulaPhoneManager {
    /**
     * Never reset, so any context passed to a later initialize call is dropped.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static NebulaPhoneManager getInstance() {
        return NebulaPhoneManagerHolder.INSTANCE;
    }

    private NebulaPhoneManager() {
    }

    private static class NebulaPhoneManagerHolder {
        static final NebulaPhoneManager INSTANCE = new NebulaPhoneManager();
    }

    /**
     * Set by onInit from the first initialize call.
     */
    private Context context;

    public static void initialize(Context context) {
        if (initialized.compareAndSet(false, true)) {
            NebulaPhoneManager.getInstance().onInit(context);
        }
    }

    private void onInit(Context context) {
        this.context = context;
        initClipBoard();
        initNetChang();
        initPhonePlugin();
    }

    /**
     * 剪切板初始化
     */
    private void initClipBoard() {
        MPNebula.registerH5Plugin(UpClipBoardModule.class.getName(),
                null,
                "page",
                new String[]{"setClipboard",
                        "getClipboard",
                        "setClipboardListener",
                        "removeClipboardListener"
                });
    }

    /**
     * init H5 网络变化插件
     */
    private void initNetChang() {
        MPNebula.registerH5Plugin(UpNetChangModule.class.getName(),
                null,
                "page",
                new String[]{"addNetStateListener",
                        "removeNetStateListener"
                });
    }

    /**
     * Registers the phone-info module with three actions; this is the last of the three
     * registrations onInit performs.
     */
    private void initPhonePlugin() {
        MPNebula.registerH5Plugin(UpPhoneInfoModule.class.getName(),
                null,
                "page",
                new String[]{"h5PagePhysicalBack",
                        "getPhoneInfo",
                        "getStatusBarHeight"
                });
    }
}
