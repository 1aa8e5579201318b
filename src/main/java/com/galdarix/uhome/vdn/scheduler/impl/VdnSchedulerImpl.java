/*
 * Hands each task given to run() straight to an Executor: by default a cached thread pool whose
 * threads come from UpThreadFactory("UpVdn"), or whichever executor the caller supplies.
 */
package com.galdarix.uhome.vdn.scheduler.impl;

import com.galdarix.uhome.upbase.thread.UpThreadFactory;
import com.galdarix.uhome.vdn.scheduler.VdnScheduler;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * {@link VdnScheduler} 的实现.
 * <p>
 */
public class VdnSchedulerImpl implements VdnScheduler {

    private final Executor executor;

    public VdnSchedulerImpl() {
        this(Executors.newCachedThreadPool(new UpThreadFactory("UpVdn")));
    }

    /**
     * Accepts any Executor, so the caller decides on which threads tasks run.
     */
    public VdnSchedulerImpl(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void run(Runnable task) {
        this.executor.execute(task);
    }

}
