/*
 * Sends page-trace items to GrowingIO as custom events, and defers the sending to idle time on the
 * looper of the thread that built the instance. Each upload call adds one batch to a shared queue.
 * The idle handler registered at construction runs at most one batch per idle pass. Inside a
 * batch, each item that has neither an HTTP code nor a load time gets an event id from its mode
 * and a JSON object of its fields, and is then tracked.
 */
package com.galdarix.uhome.uplus.syninit.syninitbaseinit.growingio;

import android.os.Looper;
import android.os.MessageQueue;

import com.growingio.android.sdk.collection.GrowingIO;
import com.galdarix.uhome.uplus.page.trace.database.item.BigDataItem;
import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceReportDelegate;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceLog;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class GrowingIoUploaderImpl implements PageTraceReportDelegate {

    private static final String APP_USER_LOGIN_EVENT_ID = "app_user_login";
    private static final String APP_APP_USER_REGIST_EVENT_ID = "app_user_regist";
    private static final String APP_START_EVENT_ID = "app_start";
    private static final String GENERAL_EVENTS_EVENT_ID = "general_Events";
    private static final String CLICK_EVENT_ID = "clickEvent";
    private static final String CONTENT_EXPOSURE_EVENT_ID = "contentExposure";
    private static final String PAGE_CHANGE_EVENT_ID = "pageChange";

    /**
     * Shared by upload callers on any thread and the idle handler on the constructing thread, so a
     * concurrent queue is used for the offers and polls.
     */
    private final Queue<Runnable> queue = new ConcurrentLinkedQueue<>();
    {
        // Runs at most one queued batch per idle pass; returning true keeps the handler
        // registered, so batches queued later still run on later idle passes.
        MessageQueue.IdleHandler idleHandler = () -> {
            if (!queue.isEmpty()) {
                Runnable runnable = queue.poll();
                if (runnable != null) {
                    runnable.run();
                }
            }
            return true;
        };

        // Looper.myQueue reads the calling thread's looper, so the instance must be constructed on
        // a thread that already has a prepared Looper, and batches run on that thread.
        Looper.myQueue().addIdleHandler(idleHandler);
    }

    @Override
    public void upload(List<BigDataItem> bigDataItems) {
        // A null or empty list is only logged; nothing is queued.
        if (bigDataItems == null || bigDataItems.isEmpty()) {
            PageTraceLog.logger().info("upload data is empty.");
            return;
        }

        // 将上传操作加入队列, 在当前线程的消息队列空闲时执行.
        queue.offer(() -> {
            // The list reference is captured and read only when the batch runs at idle time, so
            // the batch sees the list as it is at that moment.
            for (BigDataItem bigDataItem : bigDataItems) {
                // 仅当 BigDataItem 里面既没有 HttpCode, 也没有 LoadTime 时才进行上传
                String mode = bigDataItem.getMode();
                String httpCode = bigDataItem.getHttpCode();
                String loadTime = bigDataItem.getLoadTime();
                // Items carrying either value are skipped entirely, e.g. an item with httpCode
                // "200" and a null loadTime is never tracked.
                if (httpCode != null || loadTime != null) {
                    continue;
                }

                // A null mode yields a null event id, which is passed to track unchanged.
                String eventId = modeToEvent(mode);

                try {
                    JSONObject jsonObject = createJsonObject(bigDataItem);
                    PageTraceLog.logger().info("GrowingIoUploaderImpl: eventId={}, obj={}", eventId, jsonObject);
                    GrowingIO.getInstance().track(eventId, jsonObject);
                }
                catch (Exception e) {
                    PageTraceLog.logger().error("BigDataItem convert JSONObject fail", e);
                }
            }
        });
    }

    /**
     * JSONObject.put with a null value removes the key, so fields that are null are left out. On
     * the upload path, load_time and ret_code are therefore always absent, because only items with
     * both values null reach here.
     */
    private JSONObject createJsonObject(BigDataItem bigDataItem) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("guid", bigDataItem.getGuid());
        jsonObject.put("session_id", bigDataItem.getSession());
        jsonObject.put("ts_load", bigDataItem.getTs());
        jsonObject.put("mode", bigDataItem.getMode());
        jsonObject.put("action_code", bigDataItem.getActionCode());
        jsonObject.put("url", bigDataItem.getUrl());
        jsonObject.put("referer_url", bigDataItem.getReferUrl());
        jsonObject.put("static_url", bigDataItem.getStaticUrl());
        jsonObject.put("refer_static_url", bigDataItem.getReferStaticUrl());
        jsonObject.put("title", bigDataItem.getTitle());
        jsonObject.put("stay_time", bigDataItem.getStayTime());
        jsonObject.put("load_time", bigDataItem.getLoadTime());
        jsonObject.put("ret_code", bigDataItem.getHttpCode());
        jsonObject.put("client_id", bigDataItem.getClientId());
        jsonObject.put("app_version", bigDataItem.getAppVersion());
        jsonObject.put("os", bigDataItem.getOs());
        jsonObject.put("agent", bigDataItem.getPhoneModel());
        jsonObject.put("net", bigDataItem.getNet());
        jsonObject.put("sim", bigDataItem.getSim());
        jsonObject.put("browser", bigDataItem.getBrowser());
        jsonObject.put("user_id", bigDataItem.getUserId());
        jsonObject.put("location", bigDataItem.getLocation());
        jsonObject.put("extend_id", bigDataItem.getExtendId());
        jsonObject.put("extend_info", bigDataItem.getExtendInfo());
        jsonObject.put("data_type", bigDataItem.getDataType());
        jsonObject.put("rela_grp_user_id", bigDataItem.getUserCenterId());
        jsonObject.put("app_channel_id", bigDataItem.getChannelId());

        return jsonObject;
    }

    /**
     * Maps mode codes to event ids: "05" gives pageChange, "02" gives clickEvent, an unlisted code
     * such as "04" gives general_Events, and null gives null.
     */
    private String modeToEvent(String mode) {
        if (mode == null) {
            return null;
        }

        switch (mode) {
            case "08":
                return APP_START_EVENT_ID;
            case "09":
                return APP_APP_USER_REGIST_EVENT_ID;
            case "11":
                return APP_USER_LOGIN_EVENT_ID;
            case "03":
                return CONTENT_EXPOSURE_EVENT_ID;
            case "02":
                return CLICK_EVENT_ID;
            case "01":
            case "05":
            case "07":
                return PAGE_CHANGE_EVENT_ID;
            default:
                return GENERAL_EVENTS_EVENT_ID;
        }
    }
}
