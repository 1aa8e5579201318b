package com.galdarix.uhome.uplus.plugin.basecore.call;

import org.json.JSONObject;

/**
 * Outcome of callMethod: success, error, or no action registered under the method name.
 */
public interface CallMethodCallBack {

    void onSuccess(JSONObject successData);

    void onError(String errorCode, String errorInfo, JSONObject errorData);

    void notImplemented();
}
