/*
 * Pairs a listener flag with a JSON result so the upload reply can travel from the network
 * callback to the ui-thread subscriber.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.action.model;

import org.json.JSONObject;

public class ResultModel {
    private boolean isListener;
    private JSONObject result;

    /**
     * HttpUploadFileBaseAction always passes false here.
     */
    public ResultModel(boolean isListener, JSONObject result) {
        this.isListener = isListener;
        this.result = result;
    }

    public boolean isListener() {
        return isListener;
    }

    public JSONObject getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "ResultModel{" +
                "isListener=" + isListener +
                ", result=" + result +
                '}';
    }
}
