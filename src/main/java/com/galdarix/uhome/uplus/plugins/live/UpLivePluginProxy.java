/*
 * Callback-based float-window API that UpLivePlugin implements and the live plugin actions call.
 */
package com.galdarix.uhome.uplus.plugins.live;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public interface UpLivePluginProxy {
    void showFloatWindow(Activity activity, final UpBaseCallback<String> callback);

    void closeFloatWindow(final UpBaseCallback<String> callback);
}
