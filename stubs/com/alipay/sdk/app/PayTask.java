// Stand-in for the Alipay payment SDK's PayTask (com.alipay.sdk:alipaysdk-android). The served SDK
// pays through the Alipay app or, without it, through Alipay's gateway (mobilegw.alipay.com) and
// log upload, which cannot be reached here. No payment is made: payV2 answers as the SDK does when
// the user cancels (resultStatus 6001), and no H5 pay URL is taken over.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** The pay result: resultStatus, result and memo. */
    public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Answers at once, where the SDK's payV2 blocks the thread it is called on until the
        // payment ends.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }

    /** Whether the pay SDK takes over the page's URL; the page keeps loading it itself when false. */
    public synchronized boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
        return false;
    }
}
