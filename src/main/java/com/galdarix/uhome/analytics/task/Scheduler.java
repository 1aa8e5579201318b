/*
 * Implemented by TypeOneProvider on a thread of its own and by TypeTwoProvider on the main thread;
 * delays are in milliseconds.
 */
package com.galdarix.uhome.analytics.task;

/**
 * Runs tasks now or after a delay.
 */
public interface Scheduler {

    void schedule(Runnable task);

    void schedule(Runnable task, long delayMillis);
}
