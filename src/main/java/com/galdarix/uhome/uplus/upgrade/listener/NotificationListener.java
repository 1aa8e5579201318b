/*
 * Callback contract for a download notification: it is created with a version's info, updated with
 * a DownloadState and progress, then cleared.
 */
package com.galdarix.uhome.uplus.upgrade.listener;

import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;

public interface NotificationListener {
    enum DownloadState {CREATE, RUNNING, CANCEL, PAUSE, SUCCESS, FAILED}

    void onNotificationClear();

    void onNotificationCreate(VersionInfo info);

    void onNotificationUpdate(DownloadState status, int progress);
}
