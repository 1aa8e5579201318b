/*
 * Shows an upgrade dialog inside the layout's container, driven by the intent extras "dialogType"
 * and "versionInfo". Both onCreate and onNewIntent route the intent through refreshDialogUi. That
 * method finishes the activity when the installed versionName already equals the target version.
 * Otherwise it clears the container, registers a fresh progress subject with DownloadManager under
 * the resource URL, and adds the view built by the UI provider. onDestroy unregisters that URL,
 * and the back key is ignored for the blocking dialog types.
 */
package com.galdarix.uhome.uplus.upgradeui.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.galdarix.uhome.uplus.upgrade.delegate.UIProvider;
import com.galdarix.uhome.uplus.upgrade.manager.DownloadManager;
import com.galdarix.uhome.uplus.upgrade.manager.LocalDelegateManager;
import com.galdarix.uhome.uplus.upgrade.model.DialogType;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgrade.ui.R;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeLog;
import com.galdarix.uhome.uplus.upgradeui.manager.UpgradeUI;
import com.galdarix.uhome.uplus.upgradeui.util.UpgradeUILog;

import io.reactivex.subjects.PublishSubject;

public class UpgradeDialogActivity extends Activity {


    private VersionInfo versionInfo;
    private DialogType dialogType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpgradeUILog.logger().info("UpgradeDialogActivity onCreate ");
        setContentView(R.layout.activity_dialog);
        initIntent();
    }


    private void initIntent() {
        if (getIntent() != null) {
            refreshDialogUi(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Forwards the new intent to the GrowingIO autotrack injector before normal handling, so
        // the analytics layer sees it too.
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
        if (intent != null) {
            refreshDialogUi(intent);
        }
    }

    private void refreshDialogUi(Intent intent) {
        dialogType = DialogType.fromType(intent.getStringExtra("dialogType"));
        this.versionInfo = (VersionInfo) intent.getSerializableExtra("versionInfo");
        String currentApkVersion = getCurrentApkVersion();
        Log.i("UpgradeUI", "currentApkVersion = " + currentApkVersion);
        // A null versionInfo is compared as an empty string. Because getCurrentApkVersion falls
        // back to "0", a failed lookup only matches a target version of exactly "0".
        if (TextUtils.equals(currentApkVersion, versionInfo == null ? "" : versionInfo.getAppVersion())) {
            Log.e("UpgradeUI", "version equals return");
            finish();
            return;
        }


        RelativeLayout containerRL = findViewById(R.id.container);
        // Clearing first means a new intent replaces the previous dialog view instead of stacking
        // a second one on top.
        containerRL.removeAllViews();

        UIProvider.OperateOnClick uiOperate = LocalDelegateManager.getInstance().getUiOperateOnClick(this, versionInfo);
        PublishSubject<Integer> publishProgress = PublishSubject.create();

        // A null versionInfo makes getResUrl throw here, and the catch then finishes the activity
        // before any view is built.
        try {
            DownloadManager.getInstance().putPublishProgress(versionInfo.getResUrl(), publishProgress);
        } catch (Exception e) {
            Log.e("UpgradeUI", "DownloadManager putPublishProgress  e  = " + e);
            finish();
            return;
        }

        // The provider gets the same subject that was just registered for this URL, so progress
        // published for that download can reach the returned view.
        View view = UpgradeUI.getInstance().getUiProvider().showDialog(this, dialogType, versionInfo, uiOperate, publishProgress);
        // The dialog fills the width, wraps its height and is centred in the container.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(layoutParams);
        UpgradeUILog.logger().info("addView");
        containerRL.addView(view);
    }


    /**
     * Returns the installed package's versionName, or "0" if the lookup throws.
     */
    private String getCurrentApkVersion() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            return packInfo.versionName;
        } catch (Exception e) {
            UpgradeLog.logger().info("getCurrentApkVersion e ", e);
        }
        return "0";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the versionInfo from the most recent intent, so the subject registered under that
        // URL is the one removed.
        if (versionInfo != null) {
            DownloadManager.getInstance().removePublishProgress(versionInfo.getResUrl());
        }
    }

    @Override
    public void onBackPressed() {
        if (isForceType()) {
            //强制类型时不响应返回键
            return;
        }
        super.onBackPressed();
    }

    private boolean isForceType() {
        // Four types block the back key: forced upgrade, forced install, retry after a damaged
        // download file, and download in progress; any other type lets back close the activity.
        boolean isForceType = dialogType.equals(DialogType.UPGRADE_FORCE)
                || dialogType.equals(DialogType.INSTALL_FORCE)
                || dialogType.equals(DialogType.UPGRADE_DOWNLOADING_FILE_DAMAGE_RETRY)
                || dialogType.equals(DialogType.UPGRADE_DOWNLOADING);
        UpgradeUILog.logger().info("dialogActivity isForceType =" + isForceType);
        return isForceType;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reports the menu selection to the autotrack injector, then keeps default handling.
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }

}
