/*
 * Starts the local storage module through UPlusKit with a default parameter object.
 */
package com.galdarix.uhome.sybird.baseInit.config;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.upstorage.UPlusKitStorageParam;

/**
 * 本地存储配置项
 */
public class UPStorageConfig extends UPBaseConfig {

    public static final String CONFIG_KEY = "config_storage";

    public UPStorageConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initKitParams) {
        // No fields are set, so storage starts with the parameter's defaults, and the environment
        // and init params are ignored.
        UPlusKitStorageParam paramSt = new UPlusKitStorageParam();
        uPlusKit.initStorage(paramSt);
    }

}
