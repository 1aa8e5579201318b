/*
 * Host-side implementation that opens and closes the float window.
 */
package com.galdarix.uhome.uplus.plugins.live;

import android.app.Activity;

public interface UpLivePluginDelegate {
    void showFloatWindow(Activity activity);

    void closeFloatWindow();
}
