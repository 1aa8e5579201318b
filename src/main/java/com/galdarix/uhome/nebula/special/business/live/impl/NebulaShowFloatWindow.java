/*
 * Gives the show-float-window action the Activity captured at construction, which getActivity
 * returns in place of the inherited lookup.
 */
package com.galdarix.uhome.nebula.special.business.live.impl;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugins.live.action.ShowFloatWindow;

public class NebulaShowFloatWindow extends ShowFloatWindow {

    private Activity activity;

    public NebulaShowFloatWindow(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Activity getActivity() {
        return activity;
    }
}
