/*
 * Forwards Analytics' calls one-to-one to Umeng's MobclickAgent without validation; Analytics
 * rejects empty ids and null maps before calling.
 */
package com.galdarix.uhome.uplus.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UMEvent {

    /**
     * Runs from Analytics.init, before events are sent.
     */
    static void init(Context context){
        //关闭页面数据统计
        MobclickAgent.openActivityDurationTrack(false);
        //更新在线参数
        MobclickAgent.updateOnlineConfig(context);
        //关闭友盟异常监听，不再捕获未处理的异常
        MobclickAgent.setCatchUncaughtExceptions(false);
    }

    /**
     * 用户行为事件
     */
    static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * 用户行为事件，用于自定义统计属性，在需要统计用户行为事件时调用
     */
    static void onEvent(Context context, String eventId, Map<String, String> map) {
        MobclickAgent.onEvent(context, eventId, map);
    }

    static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    static void setDebugEnable(boolean isOpen){
        MobclickAgent.setDebugMode(isOpen);
    }


}
