/*
 * Builds WeChat mini-program share requests from the parameters of an H5 event. getUpShare copies
 * the program id, target path, title, description and image strings into an UpShareMini. Unlike
 * the other share actions, it passes the image strings through unconverted. The optional extraData
 * object becomes a string map, and any failure while reading it drops the extras without stopping
 * the share.
 */
package com.galdarix.uhome.nebula.authorize.umshare;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.share.UpShareListener;
import com.galdarix.uhome.uplus.plugins.share.action.UmengShareWxMini;
import com.galdarix.uhome.uplus.plugins.share.bean.UpShareMini;

import java.util.HashMap;

public class NebulaWxProgramShare extends UmengShareWxMini<H5Event,H5Event>{

    private Activity activity;
    private UpShareListener upShareListener;

    public NebulaWxProgramShare(Activity activity, UpShareListener upShareListener) {
        this.activity = activity;
        this.upShareListener = upShareListener;
    }

    @Override
    protected Activity getActivity() {
        return activity;
    }

    @Override
    protected UpShareMini getUpShare(H5Event h5Event) {
        String programId = NebulaHelper.optString(h5Event.getParam(), "programId");
        String targetPath = NebulaHelper.optString(h5Event.getParam(), "targetPath");
        // imageData and thumImage stay as the raw strings from the event; any decoding is left to
        // UpShareMini's consumers.
        String imageData = NebulaHelper.optString(h5Event.getParam(), "imageData");
        String thumImage = NebulaHelper.optString(h5Event.getParam(), "thumImage");
        String title = NebulaHelper.optString(h5Event.getParam(), "title");
        String desc = NebulaHelper.optString(h5Event.getParam(), "desc");

        UpShareMini upShareMini = new UpShareMini();
        upShareMini.setProgramId(programId);
        upShareMini.setTargetPath(targetPath);
        upShareMini.setDescription(desc);
        upShareMini.setTitle(title);
        upShareMini.setImageData(imageData);
        upShareMini.setThumImage(thumImage);

        // Errors while reading or converting extraData are caught, so the share still goes out
        // without extra data.
        try {
            JSONObject extraDataJson = NebulaHelper.optJsonObject(h5Event.getParam(), "extraData");
            if(extraDataJson != null) {
                upShareMini.setExtraData(toHashMap(extraDataJson));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return upShareMini;
    }

    @Override
    protected UpShareListener getUpShareListener() {
        return upShareListener;
    }

    /**
     * Every value is read with getString, so numbers, booleans and nested objects are stored as
     * their text form. For example, {"a":1} becomes "a" mapped to "1".
     */
    private HashMap<String, String> toHashMap(JSONObject object) {
        HashMap<String, String> data = new HashMap<String, String>();
        for (Object key : object.keySet()) {
            String keyStr = String.valueOf(key);
            data.put(keyStr, object.getString(keyStr));
        }
        return data;
    }
}
