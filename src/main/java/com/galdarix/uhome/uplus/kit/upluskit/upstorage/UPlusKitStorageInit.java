/*
 * Kit init step for local storage: init() ignores the environment and the param, and passes the
 * application with the fixed STORAGE_PASSWORD to UpStorageInjection.
 */
package com.galdarix.uhome.uplus.kit.upluskit.upstorage;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.base.UPlusKitInit;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

/**
 * <p> 本地存储初始化，打开应用公共存储（已打开时不再重复）
 */
public class UPlusKitStorageInit implements UPlusKitInit<UPlusKitStorageParam> {

    public static final String INIT_KEY = "up_storage";

    /**
     * The same constant goes to every initialize call, so every caller opens storage with one
     * password.
     */
    private static final String STORAGE_PASSWORD = "_SYBIRD_APP_COMMON_STORAGE_";

    @Override
    public void init(Application application, UPlusKitEnvironment environment, UPlusKitStorageParam param) {
        UpStorageInjection.INSTANCE.initialize(application, STORAGE_PASSWORD);
    }
}
