/*
 * Opens either the camera or the image picker, depending on an integer type. The JSON options and
 * the result callback are passed straight to the chosen helper. Type 0 opens the camera and type 1
 * opens the picker. Any other value does nothing, so the callback is not invoked.
 */
package com.galdarix.uhome.uplus.plugin.upalbumplugin.impl;

import android.app.Activity;

import com.galdarix.uhome.uplus.PhotoResultCallBack;
import com.galdarix.uhome.uplus.album.helper.UpImagePickerHelper;
import com.galdarix.uhome.uplus.camera.helper.UpOpenCameraActionHelper;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.provider.AlbumNativeProvider;

import org.json.JSONObject;

public class AlbumNativeProviderImpl implements AlbumNativeProvider {

    /**
     * The comparisons unbox the Integer argument, so a null type throws NullPointerException.
     */
    private static int TYPE_CAMERA = 0;
    private static int TYPE_ALBUM = 1;

    @Override
    public void goToPageForResult(Integer type, Activity activity, JSONObject jsonObject, PhotoResultCallBack callBack) {
        if (TYPE_CAMERA == type) {
            // A new helper is created for every call, so no state is kept between requests.
            UpOpenCameraActionHelper upOpenCameraActionHelper = new UpOpenCameraActionHelper();
            upOpenCameraActionHelper.openCamera(activity, jsonObject, callBack);
        } else if (TYPE_ALBUM == type) {
            UpImagePickerHelper upImagePickerHelper = new UpImagePickerHelper();
            upImagePickerHelper.imageSelector(activity, jsonObject, callBack);
        }
    }

}
