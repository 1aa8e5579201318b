/*
 * Supplies the UpgradeDialogStyle the dialog renderer reads for each kind of upgrade dialog.
 */
package com.galdarix.uhome.uplus.upgradeui.provider;

public interface UISettingProvider {

    UpgradeDialogStyle getUpgradeWeakTipStyle();

    UpgradeDialogStyle getUpgradeBetaStyle();

    UpgradeDialogStyle getUpgradeStyle();

    UpgradeDialogStyle getDownloadingStyle();

    UpgradeDialogStyle getInstallStyle();


}
