/*
 * Handles notification click and ignore broadcasts. It reads the message key and the raw data
 * extras, parses the data into a BDataBean, and reports the event through
 * AliPushRcvServiceReporter. A click additionally opens the bean's URL with an ACTION_VIEW
 * activity. Any other action gets only the VdsAgent hook and the parsing.
 */
package com.alipay.pushsdk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alipay.pushsdk.content.AliPushRcvServiceReporter;
import com.alipay.pushsdk.data.BDataBean;
import com.alipay.pushsdk.util.log.LogUtil;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * Description: Receiving Notification Click and Ignore action
 */
public class UserActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        String action = intent.getAction();
        String msgKey = intent.getStringExtra("push_msgkey");
        String dataStr = intent.getStringExtra("push_msg_data");
        // The data is parsed before the action is checked, so this runs for every broadcast
        // received.
        BDataBean bDataBean = BDataBean.create(dataStr);

        /**
         * Notification click event
         */
        if ("mpaas.push.action.MESSAGE_CLICKED".equals(action)) {
            /**
             * Reporting Notification Click Events
             */
            AliPushRcvServiceReporter.reportPushOpen(msgKey,dataStr);
            try {
                // A bad or missing URL, or the lack of an activity that can open it, ends up in
                // the catch below, and the click is still reported.
                Uri uri = Uri.parse(bDataBean.getUrl());
                Intent mIntent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is needed because a receiver's context is not an activity.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.setData(uri);
                mIntent.putExtra("data", bDataBean.getParams());
                context.startActivity(mIntent);
            } catch (Exception e) {
                LogUtil.e("Unable start activity due to wrong format uri", e);
            }
        }

        /**
         * Notification ignore event
         */
        if ("mpaas.push.action.MESSAGE_IGNORED".equals(action)) {
            AliPushRcvServiceReporter.reportPushIgnored(msgKey, dataStr);
        }
    }
}
