/*
 * Starts a photo capture for a plugin call: getRequestInfo maps the JSON to an OpenCameraRequest,
 * then openCamera registers the result callback with CallBackManager and launches ImageActivity
 * with the request in a bundle. The callback has to be registered before the activity starts,
 * since ImageActivity delivers its result only through CallBackManager.
 */
package com.galdarix.uhome.uplus.camera.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galdarix.uhome.uplus.PhotoResultCallBack;
import com.galdarix.uhome.uplus.camera.bean.OpenCameraRequest;
import com.galdarix.uhome.uplus.camera.presentation.CallBackManager;
import com.galdarix.uhome.uplus.camera.presentation.ImageActivity;

import org.json.JSONObject;

/**
 * @des 拍照与选择辅助类
 */
public class UpOpenCameraActionHelper {


    /**
     * Missing keys fall back to no album save, destination type 1 and quality 50.
     */
    protected OpenCameraRequest getRequestInfo(JSONObject jsonObject) {

        OpenCameraRequest info = new OpenCameraRequest();
        info.setSaveToPhotoAlbum(jsonObject.optBoolean("saveToPhotoAlbum",false));
        info.setDestinationType(jsonObject.optInt("destinationType",1));
        info.setQuality(jsonObject.optInt("quality",50));

        return info;
    }

    /**
     * @des 调用相机
     */
    public void openCamera(Activity activity, JSONObject jsonObject, final PhotoResultCallBack callBack) {

        OpenCameraRequest info = getRequestInfo(jsonObject);

        CallBackManager.initialize();
        CallBackManager.getInstance().addCallBack(callBack);

        Intent intent = new Intent(activity, ImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("open_type", "openCamera");
        bundle.putSerializable("request_info", info);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }

}
