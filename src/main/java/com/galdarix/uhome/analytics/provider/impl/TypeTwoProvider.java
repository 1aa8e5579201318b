/*
 * Scheduler that posts tasks to the main looper through a Handler, so they run on the UI thread in
 * the order they were posted.
 */
package com.galdarix.uhome.analytics.provider.impl;

import android.os.Handler;
import android.os.Looper;

import com.galdarix.uhome.analytics.provider.Provider;

/**
 * Type 2: runs tasks on the main thread.
 */
public class TypeTwoProvider implements Provider {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void schedule(Runnable task) {
        handler.post(task);
    }

    @Override
    public void schedule(Runnable task, long delayMillis) {
        // postDelayed counts the delay in uptime, so time the device spends in deep sleep does not
        // count.
        handler.postDelayed(task, delayMillis);
    }
}
