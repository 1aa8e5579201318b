/*
 * Gives the upgrade core this module's implementations of the data source, download notification
 * listener, permission delegate, UI provider and tracker. Every getter except getUiProvider builds
 * a new object on each call, so state such as the tracker's current version lives only in the
 * instance returned. getUiProvider returns whatever UpgradeUI holds at the time of the call.
 */
package com.galdarix.uhome.uplus.upgradeui.provider.impl;

import com.galdarix.uhome.uplus.upgrade.delegate.PermissionDelegate;
import com.galdarix.uhome.uplus.upgrade.delegate.UIDelegateProxy;
import com.galdarix.uhome.uplus.upgrade.delegate.UIProvider;
import com.galdarix.uhome.uplus.upgrade.listener.NotificationListener;
import com.galdarix.uhome.uplus.upgrade.provider.TrackerProvider;
import com.galdarix.uhome.uplus.upgrade.provider.UpgradeDataSourceProvider;
import com.galdarix.uhome.uplus.upgradeui.delegate.impl.DownloadNotificationListener;
import com.galdarix.uhome.uplus.upgradeui.delegate.impl.PermissionDelegateImpl;
import com.galdarix.uhome.uplus.upgradeui.manager.UpgradeUI;

/**
 * 数据源代理，关于界面展示的其他provider在这里切换
 */
public class UIDelegateProxyImpl implements UIDelegateProxy {

    @Override
    public UpgradeDataSourceProvider getSourceProvider() {
        return new UpgradeDataSourceImpl();
    }

    @Override
    public NotificationListener getNotificationListener() {
        return new DownloadNotificationListener();
    }

    @Override
    public PermissionDelegate getPermissionDelegate() {
        return new PermissionDelegateImpl();
    }

    @Override
    public UIProvider getUiProvider() {
        return UpgradeUI.getInstance().getUiProvider();
    }

    @Override
    public TrackerProvider getTrackerProvider() {
        // A new tracker has no current version until onCurrentVersionInfo is called on that same
        // instance.
        return new TrackerProviderImpl();
    }


}
