/*
 * Receives an authorization outcome as a success flag plus a JSON message.
 */
package com.galdarix.uhome.uplus.plugins.authorize.presentation;

import org.json.JSONObject;

public interface AuthResaultCallBack {

    public void onResult(boolean isSuccess, JSONObject msg);

}
