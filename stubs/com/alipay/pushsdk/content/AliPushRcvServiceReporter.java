// Stand-in for the mPaaS push SDK (com.alipay.pushsdk, not served). Reports what the user did with
// a notification to the mPaaS push cloud, which is not reached here: the report is logged.
package com.alipay.pushsdk.content;

import com.alipay.pushsdk.util.log.LogUtil;

public class AliPushRcvServiceReporter {

    private AliPushRcvServiceReporter() {
    }

    public static void reportPushOpen(String msgKey, String data) {
        LogUtil.d("push opened: " + msgKey);
    }

    public static void reportPushIgnored(String msgKey, String data) {
        LogUtil.d("push ignored: " + msgKey);
    }
}
