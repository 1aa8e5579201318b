/*
 * Handles the three actions of an upgrade prompt shown in an Activity: install the downloaded
 * package, start a download, or cancel. Each action logs, then hands the work to delegates and
 * helpers from the UpgradeManager singleton. The force flag in VersionInfo decides whether the
 * Activity is closed. A forced upgrade keeps the screen open, and a non-forced one finishes it.
 * Both fields are set once in the constructor.
 */
package com.galdarix.uhome.uplus.upgrade.delegate.impl;

import android.app.Activity;

import com.galdarix.uhome.uplus.upgrade.constants.Constants;
import com.galdarix.uhome.uplus.upgrade.delegate.UIProvider;
import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeLog;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeUtil;

import java.io.File;

public class UpgradeUiOperateOnClickImpl implements UIProvider.OperateOnClick {
    private Activity mUiActivity;
    private VersionInfo mVersionInfo;

    public UpgradeUiOperateOnClickImpl(Activity mUiActivity, VersionInfo mVersionInfo) {
        this.mUiActivity = mUiActivity;
        this.mVersionInfo = mVersionInfo;
    }

    @Override
    public void onInstall() {
        UpgradeLog.logger().info("UpgradeUiOperateOnClickImpl onInstall");
        // The package path comes from UpgradeUtil and is passed to the installer without checking
        // that the file exists.
        File mSaveFile = UpgradeUtil.getDownloadFile(mUiActivity);
        //安装已下载的安装包
        UpgradeManager.getInstance().getSystemDelegate().installApk(mUiActivity, mSaveFile);
        // A forced upgrade leaves the prompt open after the installer starts, so the user cannot
        // leave it. Otherwise it is closed when an Activity is present.
        if (!mVersionInfo.getIsForce()) {
            if (mUiActivity != null) {
                mUiActivity.finish();
            }
        }
    }

    @Override
    public void onUpgrade() {
        UpgradeLog.logger().info("UpgradeUiOperateOnClickImpl onUpgrade");
        //检查网络状态
        if (!UpgradeManager.getInstance().isNetWorkAvailable()) {
            UpgradeManager.getInstance().getUiProvider().showToast(mUiActivity, UIProvider.UpgradeTip.NETWORK_ERROR);
            return;
        }
        //提示当前网络类型
        if (UpgradeManager.getInstance().isWifiConnected()) {
            UpgradeManager.getInstance().getUiProvider().showToast(mUiActivity, UIProvider.UpgradeTip.DOWNLOAD_WIFI);
        } else {
            UpgradeManager.getInstance().getUiProvider().showToast(mUiActivity, UIProvider.UpgradeTip.DOWNLOAD_DATA);
        }
        //上报下载到云端
        if (mVersionInfo.getCheckState() == Constants.CheckState.AUTO) {
            UpgradeUtil.reportModel.reportDownload2Cloud(mVersionInfo);
        }
        // A forced upgrade shows a downloading dialog in this Activity and passes false. A
        // non-forced upgrade passes true and then finishes the Activity.
        if (mVersionInfo.getIsForce()) {//检查是否强制升级
            UpgradeUtil.showDownloadingDialog(mUiActivity, mVersionInfo);
            UpgradeManager.getInstance().applyDownloadFile(false, mVersionInfo);
        } else {
            UpgradeManager.getInstance().applyDownloadFile(true, mVersionInfo);
            if (mUiActivity != null) {
                mUiActivity.finish();
            }
        }
    }

    @Override
    public void onCancel() {
        UpgradeLog.logger().info("UpgradeUiOperateOnClickImpl onCancel");
        if (mUiActivity != null) {
            mUiActivity.finish();
        }
        // The Activity is closed before the manager checks whether a forced version still needs an
        // upgrade.
        UpgradeManager.getInstance().checkNeedUpgradeForceVersion();
    }
}
