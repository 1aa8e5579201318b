/*
 * Asks the host app to grant permissions and reports the outcome to a PermissionListener. It also
 * defines a custom notification permission string and a broadcast action. UpDownloadListenerImpl
 * sends that action after a successful download.
 */
package com.galdarix.uhome.uplus.upgrade.delegate;

import android.content.Context;

import com.galdarix.uhome.uplus.upgrade.listener.PermissionListener;

public interface PermissionDelegate {

    String PERMISSION_NOTIFICATION = "com.uhome.haier.PERMISSION_NOTIFICATION";

    String ACTION_PERMISSION_APPLY_CLOSE = "com.uhome.haier.action.close_permisson_apply";

    void requestPermission(Context context, PermissionListener listener, String... permissions);

}
