/*
 * Adapts the shared OpenCamera action to Nebula H5 events. It builds an OpenCameraRequest from the
 * event parameters and supplies the Activity fixed at construction.
 */
package com.galdarix.uhome.nebula.album.impl;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.album.action.OpenCamera;
import com.galdarix.uhome.uplus.plugins.album.presentation.OpenCameraRequest;

public class NebulaOpenCamera extends OpenCamera<H5Event, H5BridgeContext> {
    private Activity activity;

    public NebulaOpenCamera(Activity activity){
        this.activity = activity;
    }

    @Override
    protected Activity getActivity() {
        return activity;
    }

    @Override
    protected OpenCameraRequest getRequestInfo(H5Event request) {
        OpenCameraRequest imageRequest = new OpenCameraRequest();
        // The defaults false, 1 and 50 match those in UpAlbumModule.gotoFlutterCamera, so both
        // camera routes read a missing parameter the same way; clipPicParam is read only on the
        // Flutter route.
        boolean saveToPhotoAlbum = NebulaHelper.optBoolean(request.getParam(), "saveToPhotoAlbum", false);
        int destinationType = NebulaHelper.optInteger(request.getParam(), "destinationType", 1);
        int quality = NebulaHelper.optInteger(request.getParam(), "quality", 50);
        imageRequest.setSaveToPhotoAlbum(saveToPhotoAlbum);
        imageRequest.setDestinationType(destinationType);
        imageRequest.setQuality(quality);
        return imageRequest;
    }
}
