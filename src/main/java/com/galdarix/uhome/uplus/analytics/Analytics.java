/*
 * Dispatches analytics calls to the uAnalytics wrapper (UAnalytics), the Umeng wrapper (UMEvent),
 * both, or neither, choosing by analyticsType. init must run first, because every later call hands
 * the SDK wrappers the stored appContext rather than the Context argument it receives. For
 * uAnalytics, single-id events become a t_user_click event that carries the id under actioncode,
 * while Umeng gets the raw id. User binding and debug switching reach the SDKs whatever
 * analyticsType says.
 */
package com.galdarix.uhome.uplus.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galdarix.uhome.uplus.log.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据统计类，根据analyticsType将统计事件分发到uAnalytics和友盟
 */
public class Analytics {

    public static final String EVENT_USER_START = "t_user_start";//用户启动
    public static final String EVENT_USER_CLICK = "t_user_click";//用户点击
    /*** 无用户ID标记 */
    public static final String ALT_NULL_USERID = "1001002009";
    public static final String ACTION_CODE_KEY = "actioncode";//UAnalytics需要

    /**
     * 将统计分发到某个SDK
     * 0 停用所有SDK
     * 1 Analytics流水
     * 2 友盟
     * 3 Analytics流水和友盟（默认）
     */
    public static final int ANALYTICS_NO = 0;
    public static final int ANALYTICS_USDK = 1;
    public static final int ANALYTICS_UMENG = 2;
    public static final int ANALYTICS_UMENG_AND_USDK = 3;
    /**
     * Selects targets: 0 none, 1 uAnalytics only, 2 Umeng only, 3 both. Any other value makes the
     * dispatch methods do nothing. Nothing in this class reassigns it, so calls go to both SDKs.
     */
    private static int analyticsType = ANALYTICS_UMENG_AND_USDK;
    private static String sUserId;
    /**
     * Set only by init, which must therefore run before any other method here.
     */
    private static Context appContext;

    /**
     * Keeps the application context, so the stored reference does not hold an Activity, then
     * initializes only the selected SDKs.
     */
    public static void init(Context context) {
        Log.logger().info("init");
        appContext = context.getApplicationContext();
        if (analyticsType == ANALYTICS_USDK) {
            UAnalytics.init(appContext);
        } else if (analyticsType == ANALYTICS_UMENG) {
            UMEvent.init(appContext);
        } else if (analyticsType == ANALYTICS_UMENG_AND_USDK) {
            UAnalytics.init(appContext);
            UMEvent.init(appContext);
        }

    }

    /**
     * 用户行为事件
     */
    public static void onEvent(Context context, String eventId) {

        // A null or empty id is only logged. Otherwise, e.g. eventId "a1" with type 3 sends
        // uAnalytics the event t_user_click with {actioncode=a1} and sends Umeng the event "a1"
        // itself.
        if (TextUtils.isEmpty(eventId)) {
            Log.logger().error("onEvent eventId=" + eventId);
        } else {
            Log.logger().info("onEvent actionCode = " + eventId);
            if (analyticsType == ANALYTICS_USDK) {
                Map<String, String> map = new HashMap<>();
                map.put(ACTION_CODE_KEY, eventId);
                UAnalytics.onEvent(appContext, EVENT_USER_CLICK, map);
            } else if (analyticsType == ANALYTICS_UMENG) {
                UMEvent.onEvent(appContext, eventId);
            } else if (analyticsType == ANALYTICS_UMENG_AND_USDK) {
                Map<String, String> map = new HashMap<>();
                map.put(ACTION_CODE_KEY, eventId);
                UAnalytics.onEvent(appContext, EVENT_USER_CLICK, map);
                UMEvent.onEvent(appContext, eventId);
            }
        }
    }

    /**
     * 用户行为事件，用于自定义统计属性，在需要统计用户行为事件时调用
     */
    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        // The id and map go unchanged to each selected SDK; UAnalytics additionally drops the call
        // when the map has no entries.
        if (TextUtils.isEmpty(eventId) || map == null) {
            Log.logger().error("onEvent eventId=" + eventId + ", map=" + map);
        } else {
            if (analyticsType == ANALYTICS_USDK) {
                UAnalytics.onEvent(appContext, eventId, map);
            } else if (analyticsType == ANALYTICS_UMENG) {
                UMEvent.onEvent(appContext, eventId, map);
            } else if (analyticsType == ANALYTICS_UMENG_AND_USDK) {
                UAnalytics.onEvent(appContext, eventId, map);
                UMEvent.onEvent(appContext, eventId, map);
            }
        }
    }

    public static void onResume(Context context) {
        if (analyticsType == ANALYTICS_USDK) {
            UAnalytics.onResume(appContext);
        } else if (analyticsType == ANALYTICS_UMENG) {
            UMEvent.onResume(appContext);
        } else if (analyticsType == ANALYTICS_UMENG_AND_USDK) {
            UAnalytics.onResume(appContext);
            UMEvent.onResume(appContext);
        }
    }

    public static void onPause(Context context) {
        if (analyticsType == ANALYTICS_USDK) {
            UAnalytics.onPause(appContext);
        } else if (analyticsType == ANALYTICS_UMENG) {
            UMEvent.onPause(appContext);
        } else if (analyticsType == ANALYTICS_UMENG_AND_USDK) {
            UAnalytics.onPause(appContext);
            UMEvent.onPause(appContext);
        }
    }

    /**
     * Only uAnalytics has an exit hook, so type 2 returns at once. Exceptions from the SDK are
     * logged, not thrown to the caller.
     */
    public static void onAppExit(Context context) {
        try {
            if (analyticsType == ANALYTICS_USDK) {
                UAnalytics.onAppExit(appContext);
            } else if (analyticsType == ANALYTICS_UMENG) {
                return;
            } else if (analyticsType == ANALYTICS_UMENG_AND_USDK)
                UAnalytics.onAppExit(appContext);
        } catch (Exception e) {
            Log.logger().error("onAppExit error : " + e);
        }
    }

    /**
     * position is a SparseArray key, not an index. With {3="e3"}, position 3 reports e3 through
     * the single-id onEvent, while position 0 yields null and nothing is sent.
     */
    public static void onClickView(Context context, int position, SparseArray<String> eventArray) {
        if (position >=0 && eventArray != null && eventArray.size() != 0) {
            String eventId = eventArray.get(position);
            if (!TextUtils.isEmpty(eventId)) {
                onEvent(appContext, eventId);
            }
        }
    }

    /**
     * uAnalytics binds the id and gets t_user_start with {userId=...} regardless of analyticsType.
     * Umeng gets ALT_NULL_USERID only for a null, empty or whitespace id, e.g. "  " trims to empty
     * and triggers it.
     */
    public static void bindUserId(Context context, String userId) {
        Log.logger().info("bindUserId  userId=" + userId);
        sUserId = userId;
        UAnalytics.bindUserId(appContext, sUserId);
        HashMap<String, String> props = new HashMap<String, String>();
        props.put("userId", sUserId);
        UAnalytics.onEvent(appContext, EVENT_USER_START, props);
        if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(userId.trim()))
            UMEvent.onEvent(appContext, ALT_NULL_USERID);
    }

    /**
     * A blank id is logged as an error, but t_user_start is still sent to uAnalytics.
     */
    private static void onUserStartEvent(Context context, String userId) {
        Log.logger().info("onUserStartEvent");
        if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(userId.trim())){
            UMEvent.onEvent(appContext, ALT_NULL_USERID);
            Log.logger().error("userId is empty");
        }
        HashMap<String, String> props = new HashMap<String, String>();
        props.put("userId", userId);
        UAnalytics.onEvent(appContext, EVENT_USER_START, props);
    }

    /**
     * Goes through the map variant of onEvent, so a null devNo still passes its map != null check.
     */
    public static void onClickWithDevNo(Context context, String devNo) {
        Map<String, String> map = new HashMap<>();
        map.put(ACTION_CODE_KEY, "1004180002");
        map.put("devNo", devNo);
        onEvent(appContext, EVENT_USER_CLICK, map);
    }

    /**
     * Switches both wrappers whatever analyticsType says; uAnalytics maps true to DEBUG and false
     * to INFO.
     */
    public static void setDebugEnable(boolean isOpen){
        UAnalytics.setDebugEnable(appContext, isOpen);
        UMEvent.setDebugEnable(isOpen);
    }
}
