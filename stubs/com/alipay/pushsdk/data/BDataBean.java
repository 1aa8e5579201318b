// Stand-in for the mPaaS push SDK (com.alipay.pushsdk, not served). The business data of a push
// ("push_msg_data"): the URL its notification opens and the params handed to that page.
package com.alipay.pushsdk.data;

import org.json.JSONObject;

public class BDataBean {

    private String url;
    private String params;

    /**
     * Unparsable or missing data gives a bean without a URL.
     */
    public static BDataBean create(String data) {
        BDataBean bean = new BDataBean();
        if (data == null) {
            return bean;
        }
        try {
            JSONObject json = new JSONObject(data);
            bean.url = json.optString("url", null);
            bean.params = json.optString("params", null);
        } catch (Exception e) {
            android.util.Log.w("BDataBean", "push data is not JSON: " + data);
        }
        return bean;
    }

    public String getUrl() {
        return url;
    }

    public String getParams() {
        return params;
    }
}
