/*
 * io, computation and ui hand back RxJava's shared schedulers on every call, while daemon is one
 * scheduler per instance, backed by a single-thread executor created with the object. Work sent to
 * daemon therefore runs one task at a time in submission order, on a thread made by
 * UpThreadFactory with the "UpPush-Daemon" prefix.
 */
package com.galdarix.uhome.uppush;

import com.galdarix.uhome.upbase.thread.UpThreadFactory;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

/**
 * The push library's schedulers on Android: RxJava's io and computation pools, the main thread
 * for results, and one background thread for daemon work.
 */
public class UpAndroidScheduler implements UpPushScheduler {

    public static final String THREAD_NAME_PREFIX = "UpPush-Daemon";

    private final Scheduler daemon = Schedulers.from(Executors.newSingleThreadExecutor(new UpThreadFactory(THREAD_NAME_PREFIX)));

    @Override
    public Scheduler io() {
        return Schedulers.io();
    }

    @Override
    public Scheduler ui() {
        return AndroidSchedulers.mainThread();
    }

    @Override
    public Scheduler computation() {
        return Schedulers.computation();
    }

    @Override
    public Scheduler daemon() {
        return daemon;
    }
}
