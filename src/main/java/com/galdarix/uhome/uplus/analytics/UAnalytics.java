/*
 * Forwards Analytics' calls to the MobEvent SDK, gating events and lifecycle hooks on canReport.
 */
package com.galdarix.uhome.uplus.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uAnalytics.LogLevel;
import com.galdarix.uhome.uAnalytics.MobEvent;
import com.galdarix.uhome.uplus.log.Log;

import java.util.Map;

public class UAnalytics {

    static void init(Context context) {
        Log.logger().info("init");
        MobEvent.setExceptionCatchEnabled(context, false);
    }

    /**
     * 用户行为事件，用于自定义统计属性，在需要统计用户行为事件时调用
     */
    static void onEvent(Context context, String eventId, Map<String, String> option) {
        if(canReport()){
            // An event needs a non-empty id and at least one map entry; anything else is dropped
            // without a log line.
            if (!TextUtils.isEmpty(eventId) && option != null && option.size()>=1) {
                Log.logger().info("onEvent eventId = {}", eventId);
                MobEvent.onEvent(context, eventId, option);
            }
        }
    }

    static void onResume(Context context) {
        if(!canReport()){
            return;
        }
        MobEvent.onResume(context);
    }

    static void onPause(Context context) {
        if(!canReport()){
            return;
        }
        MobEvent.onPause(context);
    }

    /**
     * Not gated by canReport; Analytics.onAppExit catches whatever this throws.
     */
    static void onAppExit(Context context) {
        Log.logger().info("onAppExit");
        MobEvent.onKillProcess(context);
    }

    static void bindUserId(Context context, String userId){
        MobEvent.bindUserId(context, userId);
    }

    static void setDebugEnable(Context context, boolean isOpen){
        MobEvent.setLogLevel(context, isOpen ? LogLevel.DEBUG: LogLevel.INFO);
    }

    /**
     * Returns true, so every gated call goes through.
     */
    private static boolean canReport(){
        return true;
    }
}
