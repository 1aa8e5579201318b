/*
 * Stores the Activity passed to setActivity and returns it from getActivity; it is null until set.
 */
package com.galdarix.uhome.nebula.base.action;

import android.app.Activity;

public class NebulaSystemPluginSetterImpl implements NebulaSystemPluginSetter {

    private Activity activity;

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
