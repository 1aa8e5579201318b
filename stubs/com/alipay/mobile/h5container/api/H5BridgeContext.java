// Stand-in for mPaaS Nebula's H5BridgeContext: the reply channel of one JSAPI call; keeps every result sent.
package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class H5BridgeContext {

    private final Activity activity;
    private final List<JSONObject> results = new ArrayList<>();

    public H5BridgeContext(Activity activity) {
        this.activity = activity;
    }

    public boolean sendBridgeResult(JSONObject result) {
        // The result is only stored for getResults, and the call always reports success. No result
        // reaches a page here, whereas Nebula's bridge context passes the result back to the
        // calling JavaScript.
        synchronized (results) {
            results.add(result);
        }
        return true;
    }

    public Activity getActivity() {
        return activity;
    }

    /** What the plugin answered so far, oldest first. */
    public List<JSONObject> getResults() {
        synchronized (results) {
            return new ArrayList<>(results);
        }
    }
}
