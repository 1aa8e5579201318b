/*
 * Supplies device and app state to the push library: the push id from UpPushChannel as the token,
 * the device model, and whether the configured main activity is alive.
 */
package com.galdarix.uhome.uppush.delegate.provider.impl;

import android.os.Build;

import com.galdarix.uhome.uppush.ActivityLifecycle;
import com.galdarix.uhome.uppush.Settings;
import com.galdarix.uhome.uppush.delegate.channel.impl.UpPushChannel;
import com.galdarix.uhome.uppush.provider.ModelProvider;

public class UpModelProvider implements ModelProvider {

    @Override
    public String getPushToken() {
        return UpPushChannel.create().getPushId();
    }

    @Override
    public String getBuildModel() {
        return Build.MODEL;
    }

    @Override
    public boolean isMainActivityExist() {
        Class mainActivity = Settings.getInstance().getMainActivityClass();
        // No main activity class configured means none can exist.
        if (mainActivity == null) {
            return false;
        }
        return ActivityLifecycle.getInstance().isExistActivity(mainActivity.getName());
    }
}
