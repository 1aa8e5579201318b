/*
 * Holds custom push messages back while dispatch is paused, replays them later, and records a
 * receive-tracking event for every incoming push. Callers ask intercept, which traces the push and
 * then claims it only when it is a custom message, dispatch is paused and the back-store setting
 * is on. process then writes the raw message to an MMKV store keyed by its msgId. resumeDispatch
 * clears the pause and broadcasts the stored messages one every two seconds. initMmkv must run
 * before any caching, replay or clearing, since those all use the store it opens.
 */
package com.galdarix.uhome.uppush.delegate.intercept.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galdarix.uhome.uppush.Log;
import com.galdarix.uhome.uppush.Settings;
import com.galdarix.uhome.uppush.data.PushData;
import com.galdarix.uhome.uppush.delegate.sender.impl.UpBroadcastSender;
import com.galdarix.uhome.uppush.interceptors.MessageInterceptor;
import com.galdarix.uhome.uppush.model.UpPushMessage;
import com.galdarix.uhome.uppush.util.MessageHelper;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CustomMessageInterceptor implements MessageInterceptor {

    /**
     * Event id sent with every receive-tracking event; each event carries one content_type
     * variable chosen from the CONTENT_TYPE_* labels below.
     */
    public static final String TRACE_RECEIVE_MESSAGE = "MB17695";
    private static final String CONTENT_TYPE = "content_type";
    private static final String CONTENT_TYPE_TOAST = "toast";
    private static final String CONTENT_TYPE_NOTIFY_DIALOG = "通知-弹窗";
    private static final String CONTENT_TYPE_MSG_DIALOG = "消息-弹窗";
    private static final String CONTENT_TYPE_NOTIFY_MSG_DIALOG = "通知+消息-弹窗";
    private static final String CONTENT_TYPE_NOTIFY_JUMP = "通知-跳转";
    private MMKV mmkv;
    private Context context;
    /**
     * True between pauseDispatch and resumeDispatch; read by intercept and by the replay's
     * takeWhile.
     */
    private boolean interceptMessage = false;
    /**
     * The replay in progress: a new one replaces it, so messages are not replayed twice when
     * dispatch resumes twice in a row (a resume activity's create, then its start).
     */
    private Disposable replay;

    private CustomMessageInterceptor() {
    }

    public static CustomMessageInterceptor getInstance() {
        return Singleton.INSTANCE;
    }

    @Override
    public boolean intercept(PushData pushData) {
        if (pushData == null) {
            return false;
        }
        //trace
        traceReceiveMessage(pushData.getMessage(), pushData.getReceiveType());
        boolean storeWhenAppInBack = Settings.getInstance().isStoreCustomMsgWhenAppInBack();
        boolean isCustomMessage = "CUST_MESSAGE".equals(pushData.getReceiveType());
        // All three must hold: for example, a notification push while paused returns false and is
        // broadcast as usual.
        return storeWhenAppInBack && interceptMessage && isCustomMessage;
    }

    @Override
    public boolean process(PushData pushData) {
        if (pushData == null) {
            return false;
        }
        // Only custom messages are stored; anything else returns false so it is not treated as
        // handled.
        if ("CUST_MESSAGE".equals(pushData.getReceiveType())) {
            Log.logger().info("[Interceptor] custom message was intercept. push data is {}", pushData);
            cacheMessage(pushData.getMessage());
            return true;
        }
        return false;
    }

    public boolean isInterceptMessage() {
        Log.logger().info("[Interceptor] interceptMessage is {}", interceptMessage);
        return interceptMessage;
    }

    public void pauseDispatch() {
        this.interceptMessage = true;
        Log.logger().info("[Interceptor] pause Dispatch custom message");
    }

    public void resumeDispatch() {
        this.interceptMessage = false;
        Log.logger().info("[Interceptor] resume Dispatch custom message");
        // Replays whatever keys are stored at this moment; mmkv must already be set by initMmkv.
        dispatchCachedMessage(mmkv.allKeys());
    }

    public void initMmkv(Context context) {
        if (context == null) {
            return;
        }
        // The application context is kept because this singleton later uses it for broadcasts.
        this.context = context.getApplicationContext();
        String rootDir = MMKV.initialize(this.context);
        Log.logger().info("[Interceptor] mmkv root: " + rootDir);
        mmkv = MMKV.mmkvWithID("message");
    }


    @SuppressLint("CheckResult")
    private void dispatchCachedMessage(String[] keys) {
        if (replay != null) {
            replay.dispose();
        }
        if (keys == null || keys.length == 0) {
            return;
        }
        // zip pairs each key with a tick of a two-second interval: with three keys they go out
        // about 2, 4 and 6 seconds after resume, and the stream ends after the last key. A pause
        // between the first and second tick makes takeWhile end the stream, and keys two and three
        // stay stored for the next resume.
        replay = Observable.zip(Observable.fromArray(keys)    //需要压缩的Observable
                , Observable.interval(2, TimeUnit.SECONDS)  //间隔的Observable

                , (s, along) -> s).
                takeWhile(s -> !interceptMessage).
                subscribeOn(Schedulers.computation()).
                observeOn(Schedulers.computation()).
                subscribe(s -> {
                    PushData pushData = new PushData();
                    pushData.setReceiveType("CUST_MESSAGE");
                    pushData.setMessage(mmkv.decodeString(s));
                    new UpBroadcastSender(context).sendBroadcastMessage(pushData);
                    // The key is removed after the broadcast call returns, so a replayed message
                    // is not sent again on a later resume.
                    mmkv.removeValueForKey(s);
                }, throwable ->
                        Log.logger().warn("[Interceptor] dispatch cache message error " + String.valueOf(throwable)));
    }

    public void clearCacheMessage() {
        // Runs on the AsyncTask thread pool, so the store may still hold messages just after this
        // returns.
        asyncTask(() -> mmkv.removeValuesForKeys(mmkv.allKeys()));
    }

    private void cacheMessage(String message) {
        asyncTask(() -> {
            try {
                // Only the msgId is read from the parsed message; the original text is stored. A
                // message that fails to parse is logged and dropped, and a repeated msgId replaces
                // the earlier copy.
                UpPushMessage upMessage = new Gson().fromJson(message, UpPushMessage.class);
                mmkv.encode(upMessage.getMsgId(), message);
            } catch (Exception e) {
                Log.logger().warn("[Interceptor] mmkv parse message error:", e);
            }
        });
    }

    private void asyncTask(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
    }

    private void traceReceiveMessage(String message,String pushType) {
        //trace
        UpPushMessage upPush = null;
        try {
            upPush = UpPushMessage.build(message);
        } catch (Exception e) {
            Log.logger().warn("parse message error", e);
        }
        if(upPush == null || upPush.getBody() == null) {
            return;
        }

        //仅通知不处理ui作为一个类型
        if (!MessageHelper.isShowUI(upPush.getBody().getExtData()) && TextUtils.equals(pushType, "NOTIFICATION_RECEIVE")) {
            doTraceReceiveMessage(CONTENT_TYPE_NOTIFY_JUMP);
            return;
        }
        //查看消息的处理类型
        if (upPush.getBody().getView() == null) {
            return;
        }
        int showType = upPush.getBody().getView().getShowType();
        //1、showtype为：确认按钮+toast；仅toast  作为一个类型；
        if (MessageHelper.isShowBtnToast(showType) || MessageHelper.isShowToast(showType)) {
            doTraceReceiveMessage(CONTENT_TYPE_TOAST);
        }
        traceByShowType(pushType, upPush, showType);
    }

    private void traceByShowType(String pushType, UpPushMessage upPush, int showType) {
        //2、弹窗显示统计，用自定义消息方式收到
        if (MessageHelper.isShowDialog(showType) && TextUtils.equals(pushType, "CUST_MESSAGE")) {
            doTraceReceiveMessage(CONTENT_TYPE_MSG_DIALOG);
            return;
        }

        //3、消息类型是通知时
        if (TextUtils.equals(pushType, "NOTIFICATION_RECEIVE")) {

            //3.1 多方式触发“通知+弹窗”
            if (upPush.getBody().getExtParam() != null && upPush.getBody().getExtParam().isActWithNotify()) {
                if (MessageHelper.isShowDialog(showType)) {
                    doTraceReceiveMessage(CONTENT_TYPE_NOTIFY_MSG_DIALOG);
                }
                //3.2 通知弹窗
            } else if (MessageHelper.isShowDialog(showType)) {
                doTraceReceiveMessage(CONTENT_TYPE_NOTIFY_DIALOG);

            } else if (MessageHelper.isExecNoUi(showType)) {
                //3.3 通知-跳转
                if (MessageHelper.isHaveApi(upPush.getBody().getExtData())) {
                    doTraceReceiveMessage(CONTENT_TYPE_NOTIFY_JUMP);
                }
            }
        }
    }

    private void doTraceReceiveMessage(String type) {
        Map<String, String> variables = new HashMap<>();
        variables.put(CONTENT_TYPE, type);
        Log.logger().info("[trace] doTraceReceiveMessage trace eventId = {}, key: {}, value : {}",
                TRACE_RECEIVE_MESSAGE, TRACE_RECEIVE_MESSAGE, type);
        Settings.getInstance().traceEventWithVariable(TRACE_RECEIVE_MESSAGE, variables);
    }

    private static class Singleton {
        private static final CustomMessageInterceptor INSTANCE = new CustomMessageInterceptor();
    }
}
