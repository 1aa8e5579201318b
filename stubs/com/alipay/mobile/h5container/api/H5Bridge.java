// Stand-in for mPaaS Nebula's H5Bridge: pushes events to the page's JavaScript; keeps every push sent.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class H5Bridge {

    private final List<JSONObject> sent = new ArrayList<>();

    /** Records {"name": eventName, "data": data}; no JavaScript runs here, so the callback is never answered. */
    public void sendDataWarpToWeb(String eventName, JSONObject data, H5CallBack callBack) {
        JSONObject push = new JSONObject();
        push.put("name", eventName);
        push.put("data", data);
        synchronized (sent) {
            sent.add(push);
        }
    }

    /** Every push sent to the page so far, oldest first. */
    public List<JSONObject> getSentToWeb() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }
}
