/*
 * Holds photo result callbacks in a process-wide singleton until ImageActivity reports a result,
 * then calls each one and empties the list, so a registration fires at most once. initialize
 * creates the list only on its first call, guarded by an AtomicBoolean. addCallBack also creates
 * the list lazily when it is null.
 */
package com.galdarix.uhome.uplus.camera.presentation;

import android.os.Bundle;

import com.galdarix.uhome.uplus.PhotoResultCallBack;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 保存拍照结果回调，结果返回后通知并清空
 */
public class CallBackManager {

    private static ArrayList<PhotoResultCallBack> list;
    private final AtomicBoolean initialized = new AtomicBoolean();

    private CallBackManager() {
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class.
     */
    private static class Singleton {
        private static final CallBackManager INSTANCE = new CallBackManager();
    }

    public static CallBackManager getInstance() {
        return Singleton.INSTANCE;
    }


    public static void initialize() {
        CallBackManager.getInstance().onInit();
    }

    private void onInit() {
        if (initialized.get()) {
            System.out.println("CallBackManager has already been initialized.");
            return;
        }
        list = new ArrayList<>();
        initialized.set(true);
    }

    public void addCallBack(PhotoResultCallBack photoResultCallBack) {
        if (null == list) {
            list = new ArrayList<PhotoResultCallBack>();
        }
        list.add(photoResultCallBack);
    }

    public void notifyCallBacks(Bundle retBundle) {
        if (list != null) {
            for (PhotoResultCallBack info : list) {
                info.onResult(retBundle);
            }
            list.clear();
        }
    }
}
