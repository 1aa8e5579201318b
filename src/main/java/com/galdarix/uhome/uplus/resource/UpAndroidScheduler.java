/*
 * Supplies the resource module's RxJava schedulers. The daemon and report pools are created by
 * each instance, while io, computation and ui are RxJava's shared schedulers.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.upbase.thread.UpThreadFactory;

import java.util.concurrent.Executors;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * {@link UpResourceScheduler} on Android: RxJava's io and computation pools, a cached pool for the
 * long blocking install tasks, one thread for load reports (so batches go out in order) and the
 * main thread for ui.
 */
public class UpAndroidScheduler implements UpResourceScheduler {

    /**
     * A cached pool starts a new thread whenever all existing ones are busy, so a blocking task
     * never waits behind another.
     */
    private final Scheduler daemon = Schedulers.from(Executors.newCachedThreadPool(new UpThreadFactory("UpResource-Daemon")));
    /**
     * If a task's thread dies, a single-thread executor runs later tasks on a replacement thread.
     */
    private final Scheduler report = Schedulers.from(Executors.newSingleThreadExecutor(new UpThreadFactory("UpResource-Report")));

    @Override
    public Scheduler io() {
        return Schedulers.io();
    }

    @Override
    public Scheduler daemon() {
        return daemon;
    }

    @Override
    public Scheduler reportSingleThreadPool() {
        return report;
    }

    @Override
    public Scheduler computation() {
        return Schedulers.computation();
    }

    @Override
    public Scheduler ui() {
        return AndroidSchedulers.mainThread();
    }
}
