/*
 * Shows short upgrade toasts and starts UpgradeDialogActivity. Subclasses such as
 * UpgradeDialogUiImpl build the dialog content. showToast maps an UpgradeTip to a string and posts
 * the toast to the main looper, so calls from other threads still show it on the main thread.
 * showActivity is final: it stops on a null type or context, and on a version equal to the current
 * one. Otherwise it starts the activity with the type code and the VersionInfo as extras.
 */
package com.galdarix.uhome.uplus.upgradeui.provider.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.galdarix.uhome.uplus.upgrade.delegate.UIProvider;
import com.galdarix.uhome.uplus.upgrade.model.DialogType;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgrade.ui.R;
import com.galdarix.uhome.uplus.upgradeui.api.UpgradeUIApi;
import com.galdarix.uhome.uplus.upgradeui.manager.NotificationManager;
import com.galdarix.uhome.uplus.upgradeui.ui.UpgradeDialogActivity;
import com.galdarix.uhome.uplus.upgradeui.util.UpgradeUILog;

/**
 * 默认的升级提示及弹窗界面实现
 */
public abstract class UpgradeDialogUiProvider implements UIProvider {

    @Override
    public void showToast(Context context, UpgradeTip upgradeTip) {
        String contentTip;
        // Tips not matched below, including null, fall back to the app name string.
        int contentTipId = R.string.app_name;
        if (upgradeTip == UpgradeTip.CURRENT_ALREADY_NEW) {
            contentTipId = R.string.current_version_new;
        } else if (upgradeTip == UpgradeTip.NETWORK_ERROR) {
            contentTipId = R.string.network_error_pls_check;
        } else if (upgradeTip == UpgradeTip.DOWNLOADING) {
            contentTipId = R.string.app_downloading;
        } else if (upgradeTip == UpgradeTip.DOWNLOAD_WIFI) {
            contentTipId = R.string.download_app_use_wifi;
        } else if (upgradeTip == UpgradeTip.DOWNLOAD_DATA) {
            contentTipId = R.string.download_app_not_use_wifi;
        }

        contentTip = context.getString(contentTipId);

        // An empty string produces no toast.
        if (!TextUtils.isEmpty(contentTip)) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context,contentTip, Toast.LENGTH_SHORT).show());
        }
    }

    @Override
    public final void showActivity(Context context, VersionInfo ret, DialogType dialogType) {
        UpgradeUILog.logger().info("UpgradeDialogUiProvider showActivity dialogType ="+ dialogType);
        if(dialogType == null){
            UpgradeUILog.logger().info("showDialog dialogType is null ");
            return;
        }

        if(context == null){
            UpgradeUILog.logger().info("showDialog mContext is null");
            return;
        }

        // Install dialogs cancel the download notification first, even when the version check
        // below then returns early.
        if (dialogType == DialogType.INSTALL_NORMAL || dialogType == DialogType.INSTALL_FORCE) {
            NotificationManager.getInstance().cancelNotification();
        }

        String currentVersion = UpgradeUIApi.getInstance().getCurrentVersion();
        // An exact string match: a VersionInfo whose appVersion equals the running version opens
        // nothing. ret itself is not checked for null, unlike the type and context.
        if(currentVersion.equals(ret.getAppVersion())){
            UpgradeUILog.logger().info("UpgradeDialogUiProvider showActivity currentVersion is new");
            return;
        }
        Intent intent = new Intent(context, UpgradeDialogActivity.class);
        // The activity receives the type's int code, not the enum, and must map it back.
        intent.putExtra("dialogType", dialogType.getType());
        intent.putExtra("versionInfo", ret);
        // NEW_TASK lets a context that is not an activity start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
