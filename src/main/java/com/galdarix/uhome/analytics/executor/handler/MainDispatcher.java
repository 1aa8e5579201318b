/*
 * Implements Dispatcher by forwarding to a Handler on the main looper, so runnables run on the UI
 * thread; the Handler's enqueue result is returned unchanged.
 */
package com.galdarix.uhome.analytics.executor.handler;

import android.os.Handler;
import android.os.Looper;

import com.galdarix.uhome.analytics.executor.Dispatcher;

public class MainDispatcher implements Dispatcher {

    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    @Override
    public boolean postDelayed(Runnable runnable, long delayMills) {
        return handler.postDelayed(runnable, delayMills);
    }

}
