/*
 * Registers the H5 permission plugin with the mPaaS Nebula container once per process. initialize
 * guards onInit with an atomic flag, and the singleton comes from a lazily loaded holder class.
 * onInit stores the context and registers UpPermissionModule for page scope with its five action
 * names.
 */
package com.galdarix.uhome.nebula.permission;

import android.content.Context;

import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 权限插件的初始化：注册mpaas的h5权限插件
 */
public class NebulaPermissionManager {

    private Context context;
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static NebulaPermissionManager getInstance() {
        return NebulaPermissionManager.NebulaPermissionManagerHolder.INSTANCE;
    }

    private NebulaPermissionManager() {
    }

    private static class NebulaPermissionManagerHolder {
        /**
         * Created when the holder class is first loaded, which happens on the first getInstance
         * call.
         */
        static final NebulaPermissionManager INSTANCE = new NebulaPermissionManager();
    }

    /**
     * 初始化插件，只执行一次
     *
     * @param context
     */
    public static void initialize(Context context) {
        // Only the first caller flips the flag, so later calls register nothing, even when they
        // pass a different context.
        if (initialized.compareAndSet(false, true)) {
            NebulaPermissionManager.getInstance().onInit(context);
        }
    }

    private void onInit(Context context){
        this.context = context;
        // 使用 mpaas 中的h5权限插件
        MPNebula.registerH5Plugin(UpPermissionModule.class.getName(),
                null,
                "page",
                new String[]{UpPermissionModule.REQUEST_PERMISSION,
                        UpPermissionModule.QUERY_PERMISSION,
                        UpPermissionModule.REQUEST_PERMISSION_V2,
                        UpPermissionModule.OPEN_SYSTEM_PERMISSION,
                        UpPermissionModule.QUERY_SYSTEM_PERMISSION
                });
    }
}
