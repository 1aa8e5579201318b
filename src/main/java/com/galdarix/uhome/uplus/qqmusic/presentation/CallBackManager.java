/*
 * Holds the authorization result listener in a lazily created singleton and delivers results to it
 * on the Android main thread through RxJava. addCallBack keeps only the newest listener, and
 * notifyCallBacks posts one delivery to the main thread. The list is static, while the initialized
 * flag lives on the single instance.
 */
package com.galdarix.uhome.uplus.qqmusic.presentation;

import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class CallBackManager {

    /**
     * Static and shared by all callers; it stays null until initialize or addCallBack creates it.
     */
    private static ArrayList<AuthResaultCallBack> list;
    private final AtomicBoolean initialized = new AtomicBoolean();

    private CallBackManager(){

    }

    private static class Singleton {
        private static final CallBackManager INSTANCE = new CallBackManager();
    }

    public static CallBackManager getInstance() {
        return Singleton.INSTANCE;
    }

    public static void initialize() {
        getInstance().onInit();
    }

    private void onInit() {
        // Because of this flag, a repeated initialize does not replace the list, so a listener
        // added earlier survives.
        if(initialized.get()) {
            UpPluginLog.logger().info("CallBackManager has already been initialized.");
            return;
        }
        list = new ArrayList<>();
        initialized.set(true);
    }

    public void addCallBack(AuthResaultCallBack callBack){
        if (null == list){
            list = new ArrayList<>();
        }
        // Clearing first means the list holds at most one listener after any addCallBack.
        list.clear();
        list.add(callBack);
    }

    public void notifyCallBacks(final boolean success, final JSONObject bundle) {
        // Observable.just(1) only carries the work onto the main thread, so listeners run there
        // whatever thread calls this. An exception from a listener reaches the error consumer and
        // is logged. The list is not emptied after delivery, so a second notify reaches the same
        // listener again.
        Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                if (null != list) {
                    for (AuthResaultCallBack callBack : list) {
                        callBack.onResult(success,bundle);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                UpPluginLog.logger().info("notifyCallBacks exception={}",throwable);
            }
        });
    }
}
