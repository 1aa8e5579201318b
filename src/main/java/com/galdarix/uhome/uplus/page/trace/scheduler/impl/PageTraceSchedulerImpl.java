/*
 * Backs the page-trace scheduler with one Executor. By default this is a single-thread executor
 * built with a thread factory given the prefix below. run hands tasks straight to the executor,
 * and daemon wraps the same executor as an RxJava Scheduler. Both paths therefore share its thread
 * and, with the default, run one task at a time in submission order.
 */
package com.galdarix.uhome.uplus.page.trace.scheduler.impl;

import com.galdarix.uhome.upbase.thread.UpThreadFactory;
import com.galdarix.uhome.uplus.page.trace.scheduler.PageTraceScheduler;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PageTraceSchedulerImpl implements PageTraceScheduler {

    public final static String THREAD_NAME_PREFIX = "PageTrace-Scheduler";

    private final Executor executor;

    public PageTraceSchedulerImpl() {
        this(Executors.newSingleThreadExecutor(new UpThreadFactory(THREAD_NAME_PREFIX)));
    }

    public PageTraceSchedulerImpl(Executor executor) {
        this.executor = executor;
    }

    @Override
    public Scheduler daemon() {
        // Each call makes a new Scheduler wrapper, but every wrapper feeds the same executor.
        return Schedulers.from(executor);
    }

    @Override
    public void run(Runnable runnable) {
        executor.execute(runnable);
    }

}
