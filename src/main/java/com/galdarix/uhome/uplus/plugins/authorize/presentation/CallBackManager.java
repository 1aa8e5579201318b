/*
 * Process-wide holder for the authorization result listener. addCallBack replaces any earlier
 * registration, so at most one listener is held. notifyCallBacks hands each result to that
 * listener on the Android main thread through RxJava, whichever thread reports it.
 */
package com.galdarix.uhome.uplus.plugins.authorize.presentation;

import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class CallBackManager {

    /**
     * Static and shared by all callers. It stays null until onInit or addCallBack creates it, and
     * while it is null notifyCallBacks delivers nothing.
     */
    private static ArrayList<AuthResaultCallBack> list;
    private final AtomicBoolean initialized = new AtomicBoolean();

    private CallBackManager() {
    }

    private static class Singleton {

        /**
         * Holder-class idiom: the instance is created the first time getInstance touches
         * Singleton.
         */
        private static final CallBackManager INSTANCE = new CallBackManager();} public static CallBackManager getInstance() {
        return Singleton.INSTANCE;
    }

    public static void initialize() {
        CallBackManager.getInstance().onInit();
    }

    /**
     * After the first call, later calls are logged and ignored, so they do not swap in an empty
     * list and drop a registered listener.
     */
    private void onInit() {
        if (initialized.get()) {
            UpPluginLog.logger().info("CallBackManager has already been initialized.");
            return;
        }
        list = new ArrayList<>();
        initialized.set(true);
    }

    public void addCallBack(final AuthResaultCallBack callBack) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // Clearing first keeps only the newest listener; earlier ones stop receiving results.
        list.clear();
        list.add(callBack);
    }

    public void notifyCallBacks(final boolean iSuccess, final JSONObject msg) {
        // Deliver the result to the registered callbacks on the main thread
        Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                if (list != null) {
                    for (AuthResaultCallBack authResaultCallBack : list) {
                        authResaultCallBack.onResult(iSuccess, msg);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                UpPluginLog.logger().info("notifyCallBacks exception={}", throwable);
            }
        });

    }

}
