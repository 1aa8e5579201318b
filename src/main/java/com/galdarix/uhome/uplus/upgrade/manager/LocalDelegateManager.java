/*
 * A singleton factory for the default upgrade delegates, the download listener, the scheduler and
 * the prompt click handler. Every getter builds a new object on each call and caches nothing. Two
 * calls therefore never return the same instance, and state held by one delegate is not shared
 * with another. getUiOperateOnClick also logs the Activity and VersionInfo it receives before
 * wrapping them.
 */
package com.galdarix.uhome.uplus.upgrade.manager;

import android.app.Activity;
import android.content.Context;

import com.galdarix.uhome.uplus.downloader.UpDownloadListener;
import com.galdarix.uhome.uplus.upgrade.UpgradeScheduler;
import com.galdarix.uhome.uplus.upgrade.delegate.StorageDelegate;
import com.galdarix.uhome.uplus.upgrade.delegate.SystemDelegate;
import com.galdarix.uhome.uplus.upgrade.delegate.TimeDelegate;
import com.galdarix.uhome.uplus.upgrade.delegate.UIProvider;
import com.galdarix.uhome.uplus.upgrade.delegate.impl.StorageDelegateImpl;
import com.galdarix.uhome.uplus.upgrade.delegate.impl.SystemDelegateImpl;
import com.galdarix.uhome.uplus.upgrade.delegate.impl.TimeDelegateImpl;
import com.galdarix.uhome.uplus.upgrade.delegate.impl.UpDownloadListenerImpl;
import com.galdarix.uhome.uplus.upgrade.delegate.impl.UpgradeSchedulerImpl;
import com.galdarix.uhome.uplus.upgrade.delegate.impl.UpgradeUiOperateOnClickImpl;
import com.galdarix.uhome.uplus.upgrade.listener.NotificationListener;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeLog;

public class LocalDelegateManager {
    private static LocalDelegateManager instance = new LocalDelegateManager();

    public static LocalDelegateManager getInstance() {
        return instance;
    }

    public SystemDelegate getSystemDelegate() {
        return new SystemDelegateImpl();
    }

    public TimeDelegate getTimeDelegate() {
        return new TimeDelegateImpl();
    }

    public StorageDelegate getStorageDelegate(Context context) {
        // A new StorageDelegateImpl is built around the given context on each call.
        return new StorageDelegateImpl(context);
    }

    /**
     * The silent flag, version info and notification listener pass unchanged into a fresh
     * UpDownloadListenerImpl.
     */
    public UpDownloadListener getDownloadListener(boolean isSilent, VersionInfo versionInfo, NotificationListener notificationListener) {
        return new UpDownloadListenerImpl(isSilent, versionInfo, notificationListener);
    }
    public UpgradeScheduler getUpgradeScheduler() {
        return new UpgradeSchedulerImpl();
    }
    public UIProvider.OperateOnClick getUiOperateOnClick(Activity activity, VersionInfo versionInfo) {
        UpgradeLog.logger().info("getUiOperateOnClick activity ="+activity+"  versionInfo ="+versionInfo);
        return new UpgradeUiOperateOnClickImpl(activity, versionInfo);
    }

}
