/*
 * Sets up the upgrade module with a UI layer. initUpgrade checks its arguments, stores the dialog
 * style adapter in the UpgradeUI singleton, initializes the base UpgradeApi with a UI delegate
 * proxy, and only then publishes the instance. getInstance throws until initUpgrade has completed.
 */
package com.galdarix.uhome.uplus.upgradeui.api;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.upgrade.api.UpgradeApi;
import com.galdarix.uhome.uplus.upgrade.model.UpgradeConfig;
import com.galdarix.uhome.uplus.upgradeui.manager.UpgradeUI;
import com.galdarix.uhome.uplus.upgradeui.provider.impl.UIDelegateProxyImpl;
import com.galdarix.uhome.uplus.upgradeui.provider.impl.UpgradeDialogStyleAdapter;
import com.galdarix.uhome.uplus.upgradeui.provider.impl.UpgradeDialogUiProvider;

public class UpgradeUIApi extends UpgradeApi {

    protected static UpgradeUIApi instance;

    private UpgradeUIApi() {
    }

    public static UpgradeUIApi getInstance() {
        UpgradeUIApi api = instance;
        if (api != null) {
            return api;
        }
        // Reached until initUpgrade has completed, including after a call whose argument check
        // threw, since instance is assigned last.
        throw new RuntimeException("please initialize first");
    }

    public static void initUpgrade(Context context, String appId, String userId, UpgradeConfig upgradeConfig,
                                   UpgradeDialogStyleAdapter upgradeDialogStyleAdapter) {
        if (context == null) {
            throw new IllegalArgumentException("UpgradeApi init context  is  null");
        }
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("UpgradeApi init appId  is  null");
        }
        // A null adapter is stored as is; UpgradeUI creates a default when the adapter is next
        // read.
        UpgradeUI.getInstance().setUISettingProvider(upgradeDialogStyleAdapter);
        UpgradeApi.initialize(context, appId, userId, upgradeConfig, new UIDelegateProxyImpl());
        // Each call replaces any earlier instance.
        instance = new UpgradeUIApi();
    }

    public void setUIProvider(UpgradeDialogUiProvider upgradeDialogUiProvider) {
        UpgradeUI.getInstance().setUiProvider(upgradeDialogUiProvider);
    }

}
