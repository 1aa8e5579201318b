/*
 * Adapts the shared ImagePicker action to Nebula H5 events, supplying the maximum image count and
 * the Activity fixed at construction.
 */
package com.galdarix.uhome.nebula.album.impl;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.album.action.ImagePicker;

public class NebulaImagePicker extends ImagePicker<H5Event, H5BridgeContext> {
    private Activity activity;

    public NebulaImagePicker(Activity activity){
        this.activity = activity;
    }

    @Override
    protected int getMaxImages(H5Event event) {
        // Falls back to 9 when the event carries no max value.
        return NebulaHelper.optInteger(event.getParam(), "max", 9);
    }

    @Override
    protected Activity getActivity() {
        return activity;
    }
}
