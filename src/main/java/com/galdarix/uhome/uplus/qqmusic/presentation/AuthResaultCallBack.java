/*
 * Listener that receives an authorization outcome flag together with its JSON payload.
 */
package com.galdarix.uhome.uplus.qqmusic.presentation;

import org.json.JSONObject;

public interface AuthResaultCallBack {

    void onResult(boolean success, JSONObject result);
}
