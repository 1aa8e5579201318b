/*
 * Adapts the shared SaveImages action to Nebula H5 events. It supplies the image paths from the
 * event's images array and the Activity given at construction.
 */
package com.galdarix.uhome.nebula.album.impl;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.album.action.SaveImages;

import java.util.List;

public class NebulaSaveImages extends SaveImages<H5Event, H5BridgeContext> {
    private Activity activity;

    public NebulaSaveImages(Activity activity){
        this.activity = activity;
    }

    @Override
    protected List<String> getImagePaths(H5Event request) {
        // The paths come from the images key, not filePaths as in NebulaFileToBase64.
        return NebulaHelper.convertToList(NebulaHelper.optJsonArray(request.getParam(), "images"));
    }

    @Override
    protected Activity getActivity() {
        return activity;
    }

}
