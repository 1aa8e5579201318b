/*
 * Hosts the native dialogs for push messages that arrive by intent, each carrying an UpPushMessage
 * and its PushData. Each message becomes a MsgDialog kept in dialogMap under its msgId. allowMerge
 * decides whether the dialog is shown directly, shown in place of the earlier one with the same
 * pushRuleId, or not shown. A button press dismisses the dialog, reports read status when needed
 * and runs the button's action through MessageDisplayParser. A local UPN_CANCEL broadcast
 * dismisses the dialog it names, and the activity finishes when a dismissal leaves dialogMap
 * empty.
 */
package com.galdarix.uhome.pushui.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.galdarix.uhome.pushui.utils.MsgParserUtil;
import com.galdarix.uhome.pushui.utils.Utils;
import com.galdarix.uhome.uppush.Log;
import com.galdarix.uhome.uppush.PushCenter;
import com.galdarix.uhome.uppush.data.PushData;
import com.galdarix.uhome.uppush.model.UpPushMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 原生弹窗
 */
public class PushDialogActivity extends Activity {

    /**
     * Intent extra keys read by both onCreate and onNewIntent.
     */
    public static final String INTENT_MESSAGE = "message";
    public static final String INTENT_DISPATCH_DATA = "dispatch_data";
    /**
     * Dialogs keyed by msgId; entries are added when shown and removed in MsgDialog.onDismiss.
     */
    private Map<String, MsgDialog> dialogMap;
    private MessageCancelReceiver cancelReceiver;
    // 合并推送规则管理 key 为 pushRuleId，value 为 msgId
    // 消息允许被合并时同一 pushRuleId 只显示最后一条, 之前的弹窗被关闭
    private Map<String, String> mergeDialogMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialogMap = new HashMap<>(1);
        mergeDialogMap = new HashMap<>(1);


        // onCreate handles the first message; later intents delivered to this activity go through
        // onNewIntent.
        UpPushMessage message = (UpPushMessage) getIntent().getSerializableExtra(INTENT_MESSAGE);
        PushData msgData = (PushData) getIntent().getSerializableExtra(INTENT_DISPATCH_DATA);
        onNewMsg(message, msgData);

        // Registered through LocalBroadcastManager, so it only hears in-process broadcasts;
        // onDestroy unregisters it.
        cancelReceiver = new MessageCancelReceiver();
        IntentFilter filter = new IntentFilter("com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE");
        LocalBroadcastManager.getInstance(this).registerReceiver(cancelReceiver, filter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
        UpPushMessage message = (UpPushMessage) intent.getSerializableExtra(INTENT_MESSAGE);

        // The dispatch data is read from the new intent, so each message keeps its own PushData.
        onNewMsg(message, (PushData) intent.getSerializableExtra(INTENT_DISPATCH_DATA));

    }

    @Override
    protected void onDestroy() {
        // Dismisses any dialog still open so none outlives the activity, then clears the map.
        if (!dialogMap.isEmpty()) {
            for (Map.Entry<String, MsgDialog> entry: dialogMap.entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().dismiss();
                }
            }
            dialogMap.clear();
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(cancelReceiver);
        super.onDestroy();
    }

    private void onNewMsg(UpPushMessage message, PushData msgData) {
        MsgDialog dialog = new MsgDialog(message, msgData);
        handleDialog(message, dialog);
    }

    /**
     * 对dialog进行处理
     * @param message UpPushMessage
     * @param dialog MsgDialog
     */
    private void handleDialog(UpPushMessage message, MsgDialog dialog) {
        // Without a body or ext params the defaults apply: allowMerge 0, so the dialog shows
        // directly, and an empty pushRuleId.
        int allowMerge = 0;
        String pushRuleId = "";
        if (message.getBody() != null && message.getBody().getExtParam() != null) {
            allowMerge = message.getBody().getExtParam().getAllowMerge();
            pushRuleId = message.getBody().getExtParam().getPushRuleId();
        }
        // 0代表直接显示弹窗，1代表按 pushRuleId 合并展示，其他值不显示
        if (allowMerge == 0) {
            // A repeated msgId replaces the earlier entry in the map.
            dialogMap.put(message.getMsgId(), dialog);
            dialog.show();
        } else if (allowMerge == 1) {
            if (mergeDialogMap.containsKey(pushRuleId)) {
                if (Utils.toLong(message.getTimestamp()) >= Utils.toLong(dialog.getMsg().getTimestamp())) {
                    // Example: rule R shows message A; message B with rule R arrives, A's dialog
                    // is found through R and dismissed, and R then points to B.
                    MsgDialog d = dialogMap.get(mergeDialogMap.get(pushRuleId));
                    if (d != null) {
                        d.dismiss();
                    }

                    dialogMap.put(message.getMsgId(), dialog);
                    mergeDialogMap.put(pushRuleId, message.getMsgId());
                    dialog.show();
                }
            } else {
                // The first message for a rule registers it and is shown normally.
                mergeDialogMap.put(pushRuleId, message.getMsgId());
                dialogMap.put(message.getMsgId(), dialog);
                dialog.show();
            }
        }
    }

    private void onMessageRead(String messageId) {
        // Ids with no tracked dialog are ignored; dismissing a tracked one removes it from the map
        // through onDismiss.
        MsgDialog dialog = dialogMap.get(messageId);
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    private void reportStatus(UpPushMessage message) {
        // MsgParserUtil decides whether this message still needs a read report; if not, the skip
        // is only logged.
        if (!MsgParserUtil.needReport(message)) {
            Log.logger().info("[ReportStatus] readStatus is 1 , no need report status, msg : {}", message);
            return;
        }
        // The report outcome is only logged; a failure does not change the dialog flow.
        PushCenter.getInstance().reportStatus(message.getMsgId(),
                (success, result) -> Log.logger().info("[ReportStatus] PushDialogActivity taskId {} result {} and {}",
                        message.getMsgId(), success, result));
    }

    /**
     * Pairs one message and its PushData with the PushDialog created in show(); dialog stays null
     * until show runs.
     */
    public class MsgDialog {

        UpPushMessage msg;
        private PushDialog dialog;
        private final PushData msgData;

        MsgDialog(UpPushMessage message, PushData msgData) {
            this.msg = message;
            this.msgData = msgData;
        }

        public UpPushMessage getMsg() {
            return msg;
        }

        private void execBtn(int id) {
            try {
                // A new parser per press; its constructor's Exception for a message without View
                // is caught and printed.
                MessageDisplayParser parser = new MessageDisplayParser(PushDialogActivity.this, msg, msgData);
                parser.executeBtnByCallId(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void show() {
            try {
                dialog = new PushDialog(PushDialogActivity.this, msg);
                // On a press the dialog is dismissed first, then the status is reported, then the
                // button's action runs.
                dialog.setOnClickListener((btnCallId, message) -> {
                    dismiss();
                    reportStatus(msg);
                    execBtn(btnCallId);
                });
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                // Both button presses and cancels by back or outside touch end up in onDismiss.
                dialog.setOnDismissListener((dialog) -> onDismiss());
                dialog.show();
            } catch (Exception e) {
                // Any failure while building the dialog ends the whole activity, and onDestroy
                // then dismisses any other dialogs still open.
                e.printStackTrace();
                PushDialogActivity.this.finish();
            }
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        public void onDismiss() {
            Log.logger().info("dismiss, {}", msg.getMsgId());
            dialogMap.remove(msg.getMsgId());

            // The activity finishes only when this dismissal leaves no tracked dialog.
            if (dialogMap.isEmpty()) {
                PushDialogActivity.this.finish();
            }
        }

    }

    public class MessageCancelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries the message as a JSON string under the "MESSAGE" extra.
            String message = intent.getStringExtra("MESSAGE");
            if (!isAccept(message)) {
                return;
            }

            try {
                UpPushMessage push = UpPushMessage.build(message);
                // The id of the message to close sits in the ext data's API params, itself a JSON
                // string, under "op-msgId"; any missing piece throws and is caught below.
                String params = push.getBody().getExtData().getApi().getParams();
                String msgId = new JSONObject(params).optString("op-msgId");
                if (msgId != null) {
                    onMessageRead(msgId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public boolean isAccept(String message) {
            boolean ret = false;
            try {
                // Only JSON whose msgName is UPN_CANCEL is accepted; text that fails to parse is
                // logged and rejected.
                String msgName = new JSONObject(message).optString("msgName");
                if ("UPN_CANCEL".equals(msgName)) {
                    ret = true;
                }
            } catch (JSONException e) {
                Log.logger().info("parse message error:" + e);
            }
            return ret;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu selection is passed to the autotrack injector before the default handling.
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }
}
