/*
 * Keeps pending result callbacks in two static stores behind one lazily created instance. One is a
 * list whose entries are all fired and then cleared by notifyCallBacks. The other is a map keyed
 * by a long id, whose entry is fired and removed by notifyCallBacksWithUnid. ImageActivity reports
 * each outcome through notifyCallBacks, so every callback queued before that outcome receives the
 * same Bundle.
 */
package com.galdarix.uhome.uplus.plugins.album.presentation;

import android.os.Bundle;

import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class CallBackManager {

    private static ArrayList<ActivityResaultCallBack> list; // 一个insance 只能通过一个callback 结束掉
    private static ConcurrentHashMap<Long, ActivityResaultCallBack> mapList = new ConcurrentHashMap<>(); //某一个指定的activity 会返回

    private final AtomicBoolean initialized = new AtomicBoolean();

    private CallBackManager() {
    }

    public static CallBackManager getInstance() {
        return Singleton.INSTANCE;
    }

    public static void initialize() {
        getInstance().onInit();
    }

    private void onInit() {
        if (initialized.get()) {
            UpPluginLog.logger().info("CallBackManager has already been initialized.");
            return;
        }

        // This runs only on the first initialize and assigns a new list. Callbacks added before
        // that first call are therefore dropped.
        list = new ArrayList<>();// 仅初始化一次

        initialized.set(true);
    }

    public void addCallBack(ActivityResaultCallBack callBack) {
        if (list == null) {
            list = new ArrayList<>();
        }

        list.add(callBack);
    }

    public void addCallBackWithUnid(long unid, ActivityResaultCallBack callBack) {
        if (mapList == null) {
            mapList = new ConcurrentHashMap<>();
        }

        mapList.put(unid, callBack);
    }

    /**
     * notify all callback
     *
     * @param args
     */
    public void notifyCallBacks(Bundle args) {
        if (list != null) {
            for (ActivityResaultCallBack callBack : list) {
                callBack.onResult(args);
            }

            // Clearing after the loop makes each callback fire once. A later notify reaches only
            // callbacks added after this one.
            list.clear();
        }
    }

    /**
     * notify callback by unid
     *
     * @param unid
     * @param args
     */
    public void notifyCallBacksWithUnid(long unid, Bundle args) {
        if (mapList != null && mapList.containsKey(unid)) {
            mapList.get(unid).onResult(args);
            // The entry is removed after it fires, so a second notify with the same id does
            // nothing.
            mapList.remove(unid);
        }
    }

    /**
     * Insance supporter
     */
    private static class Singleton {

        private static final CallBackManager INSTANCE = new CallBackManager();
    }
}
