/*
 * Holds two single-method callback interfaces, an async one and a sync one, each receiving a
 * JSONObject.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.action.model;

import org.json.JSONObject;

public class RequestCallback {
    public interface AsyncCallback {
        void requestAsyncCallback(JSONObject jsonObject);
    }

    public interface SyncCallback {
        void requestSyncCallback(JSONObject jsonObject);
    }
}
