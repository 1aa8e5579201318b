/*
 * Bundles the host-supplied parts the upgrade module reads: tracker, data source, notification
 * listener, permission delegate and UI provider. UpgradeApi.initialize passes it on to
 * UpgradeManager.
 */
package com.galdarix.uhome.uplus.upgrade.delegate;

import com.galdarix.uhome.uplus.upgrade.listener.NotificationListener;
import com.galdarix.uhome.uplus.upgrade.provider.TrackerProvider;
import com.galdarix.uhome.uplus.upgrade.provider.UpgradeDataSourceProvider;

public interface UIDelegateProxy {

    TrackerProvider getTrackerProvider();

    UpgradeDataSourceProvider getSourceProvider();

    NotificationListener getNotificationListener();

    PermissionDelegate getPermissionDelegate();

    UIProvider getUiProvider();

}
