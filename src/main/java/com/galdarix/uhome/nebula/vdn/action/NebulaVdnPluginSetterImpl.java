/*
 * Stores whatever activity and fragment a caller sets and returns them from the getters; both stay
 * null until set, and nothing here checks for null.
 */
package com.galdarix.uhome.nebula.vdn.action;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public class NebulaVdnPluginSetterImpl implements NebulaVdnPluginSetter {
    private Activity activity;

    private Fragment fragment;

    public Activity getActivity() {
        return activity;
    }

    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
