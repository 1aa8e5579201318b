/*
 * Supplies the Activity used for the GPS check and for permission requests.
 */
package com.galdarix.uhome.uplus.plugins.location;

import android.app.Activity;

public interface UpGpsSettingsProxy {

    /**
     * 获取当前Activity
     */
    Activity getActivity();

}
