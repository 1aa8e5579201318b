/*
 * Counts resumed activities to tell whether the app is in the foreground, and holds at most one
 * pending version whose upgrade dialog appears on the next resumed activity. A caller stores the
 * version with setWaitShowVersion, and the next onActivityResumed shows either the damaged-file
 * dialog or the install dialog, then clears it so that version is shown once. The counting and the
 * dialog only happen when this object is registered as the application's
 * ActivityLifecycleCallbacks.
 */
package com.galdarix.uhome.uplus.upgrade;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galdarix.uhome.uplus.upgrade.model.DialogType;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeUtil;

/**
 * A: AppUpgradeLifecycle
 * I: 监听App生命周期
 * U: 处理 apk 安装
 */
public class AppUpgradeLifecycle implements Application.ActivityLifecycleCallbacks {

    //活动的 activity 数量
    private int mActiveActivityCount = 0;
    /**
     * Created lazily on the first getInstance call and then reused.
     */
    private static AppUpgradeLifecycle instance;

    /**
     * Pending version to show on the next resume; null means nothing is waiting.
     */
    private VersionInfo waitShowVersion = null;

    /**
     * Chooses which dialog the pending version gets: true gives the damaged-file dialog, false the
     * install dialog.
     */
    private boolean isApkFileDamage = false;

    private AppUpgradeLifecycle() {
    }

    public void setWaitShowVersion(VersionInfo waitShowVersion) {
        setWaitShowVersion(waitShowVersion, false);
    }

    /**
     * A second call before a resume replaces the earlier pending version and flag, so only the
     * last one is shown.
     */
    public void setWaitShowVersion(VersionInfo waitShowVersion, boolean isApkFileDamage) {
        this.waitShowVersion = waitShowVersion;
        this.isApkFileDamage = isApkFileDamage;
    }

    public static AppUpgradeLifecycle getInstance() {
        if (instance == null) {
            instance = new AppUpgradeLifecycle();
        }
        return instance;
    }

	 /*
     * onActivityPaused 在 onActivityResumed 之前执行
	 * 活动 Activity onActivityResume 回调的时候 计数 + 1
	 */

    @Override
    public void onActivityResumed(Activity activity) {
        mActiveActivityCount++;
        // The dialog uses the resumed activity as its context, so it appears over whatever screen
        // the user returns to.
        if (this.waitShowVersion != null) {
			if (isApkFileDamage) {
				UpgradeUtil.showDialog(activity, waitShowVersion, DialogType.UPGRADE_APK_FILE_DAMAGE);
			} else {
				UpgradeUtil.showInstallDialog(activity, this.waitShowVersion);
			}
            // Cleared after showing, so a later resume does not show the same dialog again.
            this.waitShowVersion = null;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // mActiveActivityCount 大于 0 时，App在前台；否则在后台
        mActiveActivityCount--;
    }

    /**
     * Example: one activity resumed makes the count 1, so this returns true; after its pause the
     * count is 0 and this returns false.
     */
    public boolean isForeground() {
        return mActiveActivityCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
