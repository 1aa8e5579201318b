/*
 * Maps each kind of dialog to its default style and builds a new UpgradeDialogStyle on every call.
 * Callers can change the public fields of the returned object, as the downloading path does with
 * negativeText. A new instance keeps such changes out of later dialogs.
 */
package com.galdarix.uhome.uplus.upgradeui.provider.impl;

import com.galdarix.uhome.uplus.upgradeui.provider.UISettingProvider;
import com.galdarix.uhome.uplus.upgradeui.provider.UpgradeDialogStyle;

public class UpgradeDialogStyleAdapter implements UISettingProvider {

    @Override
    public UpgradeDialogStyle getUpgradeWeakTipStyle() {
        return new UpgradeDialogStyle.DefaultUpgradeWeakTipStyleUpgrade();
    }

    @Override
    public UpgradeDialogStyle getUpgradeBetaStyle() {
        return new UpgradeDialogStyle.DefaultUpgradeBetaStyleUpgrade();
    }

    @Override
    public UpgradeDialogStyle getUpgradeStyle() {
        return new UpgradeDialogStyle.DefaultUpgradeStyle();
    }

    @Override
    public UpgradeDialogStyle getDownloadingStyle() {
        return new UpgradeDialogStyle.DefaultDownloadingStyle();
    }

    @Override
    public UpgradeDialogStyle getInstallStyle() {
        return new UpgradeDialogStyle.DefaultInstallStyleUpgrade();
    }
}
