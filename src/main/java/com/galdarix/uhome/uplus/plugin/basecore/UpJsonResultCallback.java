/*
 * Receiver for a single JSON object, used for both one-off results and listener changes.
 */
package com.galdarix.uhome.uplus.plugin.basecore;

import org.json.JSONObject;

public interface UpJsonResultCallback {

    void onResult(JSONObject jsonObject);
}
