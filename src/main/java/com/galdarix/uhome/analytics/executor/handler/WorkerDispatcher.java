/*
 * Implements Dispatcher on its own background thread: the constructor starts a HandlerThread and
 * binds a Handler to its looper, and post and postDelayed forward to that Handler.
 */
package com.galdarix.uhome.analytics.executor.handler;

import android.os.Handler;
import android.os.HandlerThread;

import com.galdarix.uhome.analytics.executor.Dispatcher;

public class WorkerDispatcher implements Dispatcher {

    private Handler handler;

    public WorkerDispatcher() {
        HandlerThread thread = new HandlerThread("uAnalytics-MobEvent");
        // The thread must be started first, because getLooper returns null for a thread that is
        // not yet running.
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    @Override
    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    @Override
    public boolean postDelayed(Runnable runnable, long delayMills) {
        return handler.postDelayed(runnable, delayMills);
    }


}
