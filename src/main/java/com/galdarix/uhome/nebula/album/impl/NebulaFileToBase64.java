/*
 * Adapts the shared FileToBase64 action to Nebula H5 events. It supplies the file paths from the
 * event's filePaths array and the Activity given at construction.
 */
package com.galdarix.uhome.nebula.album.impl;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.album.action.FileToBase64;

import java.util.List;

public class NebulaFileToBase64 extends FileToBase64<H5Event, H5BridgeContext> {
    private Activity activity;

    /**
     * The Activity is kept for this object's whole life, since UpAlbumModule builds it once and
     * reuses it.
     */
    public NebulaFileToBase64(Activity activity){
        this.activity = activity;
    }

    @Override
    protected List<String> getFilePaths(H5Event request) {
        return NebulaHelper.convertToList(NebulaHelper.optJsonArray(request.getParam(), "filePaths"));
    }

    @Override
    protected Activity getActivity() {
        return activity;
    }
}
