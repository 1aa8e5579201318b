/*
 * Holds, in an eagerly created singleton, the dialog UI provider and the dialog style adapter used
 * by the upgrade UI. Each getter creates and keeps a default implementation when none is set, so
 * setting either one to null makes the next read install a new default.
 */
package com.galdarix.uhome.uplus.upgradeui.manager;

import com.galdarix.uhome.uplus.upgrade.delegate.UIProvider;
import com.galdarix.uhome.uplus.upgradeui.provider.impl.UpgradeDialogStyleAdapter;
import com.galdarix.uhome.uplus.upgradeui.provider.impl.UpgradeDialogUiImpl;

public class UpgradeUI {

    private static UpgradeUI UPGRADEUI = new UpgradeUI();
    private UIProvider uiProvider;

    private UpgradeDialogStyleAdapter upgradeDialogStyleAdapter;

    private UpgradeUI() {
    }

    public static UpgradeUI getInstance() {
        return UPGRADEUI;
    }

    /**
     * Replaces any provider, including a default that getUiProvider created earlier.
     */
    public void setUiProvider(UIProvider uiProvider) {
        this.uiProvider = uiProvider;
    }

    public UIProvider getUiProvider() {
        if (uiProvider == null) {
            uiProvider = new UpgradeDialogUiImpl();
        }
        return uiProvider;
    }

    public void setUISettingProvider(UpgradeDialogStyleAdapter upgradeDialogStyleAdapter) {
        this.upgradeDialogStyleAdapter = upgradeDialogStyleAdapter;
    }

    public UpgradeDialogStyleAdapter getUISettingProvider() {
        if (upgradeDialogStyleAdapter == null) {
            upgradeDialogStyleAdapter = new UpgradeDialogStyleAdapter();
        }
        return upgradeDialogStyleAdapter;
    }
}
