/*
 * Scheduler backed by a single-thread scheduled executor, so tasks run one at a time in submission
 * order, and delayed ones run once their delay has passed.
 */
package com.galdarix.uhome.analytics.provider.impl;

import com.galdarix.uhome.analytics.provider.Provider;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Type 1: runs tasks one after another on a background thread of its own.
 */
public class TypeOneProvider implements Provider {

    /**
     * The thread is a daemon, so queued tasks do not keep the process alive.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "uAnalytics-provider-1");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void schedule(Runnable task) {
        executor.execute(task);
    }

    @Override
    public void schedule(Runnable task, long delayMillis) {
        // A zero or negative delay runs the task as soon as the thread is free.
        executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
