/*
 * Adapts the shared ImageSelector action to Nebula H5 events. It builds the request JSON by
 * copying every caller parameter and then filling in defaults for any option the caller left out.
 */
package com.galdarix.uhome.nebula.album.impl;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.uplus.plugins.album.action.ImageSelector;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NebulaImageSelector extends ImageSelector<H5Event, H5BridgeContext> {
    /**
     * Defaults are stored as strings, so a filled-in value reaches the request as a string even
     * where the caller would send a number or boolean.
     */
    private final Map<String, String> defaultParam = new HashMap<>();

    private Activity activity;

    public NebulaImageSelector(Activity activity){
        this.activity = activity;
        defaultParam.put("max", "9");
        defaultParam.put("typeMode", "0");
        defaultParam.put("cropImage", "false");
        defaultParam.put("singleChoice", "false");
        defaultParam.put("showOriginalBtn", "true");
        defaultParam.put("showCamera", "false");
        defaultParam.put("tips", "");
        defaultParam.put("videoLimitSecond", "30");
        // 450 * 1024 * 1024 gives 471859200 bytes, which fits in an int.
        defaultParam.put("allFileSizeByteLimit", String.valueOf(450 * 1024 * 1024));
        defaultParam.put("isDefaultOriginal", "false");
        defaultParam.put("clipPicParam", "");
    }

    @Override
    protected JSONObject getImageRequest(H5Event request) {
        return getParam(request);
    }

    @Override
    protected Activity getActivity() {
        return activity;
    }

    private JSONObject getParam(H5Event request){
        com.alibaba.fastjson.JSONObject param = request.getParam();
        JSONObject init = new JSONObject();
        try{
            // Caller keys are copied first, so they always take priority over the defaults.
            for (String key : param.keySet()){
                init.put(key, param.get(key));
            }

            for (Map.Entry<String, String> entry : defaultParam.entrySet()) {
                String key = entry.getKey();
                // Only missing keys are filled; for a request of {max: 3}, max stays 3 while
                // typeMode becomes "0", videoLimitSecond "30" and so on.
                if(!init.has(key)){
                    init.put(key, entry.getValue());
                }
            }
        }catch (JSONException e){
            NebulaLog.logger().error("NebulaImageSelector init request error",e);
        }
        NebulaLog.logger().debug("NebulaImageSelector param is {}",init);
        return init;
    }

}
