/*
 * io() hands out RxJava's shared io scheduler for blocking work, and ui() hands out the scheduler
 * that posts to the Android main looper. Callers typically pair them through subscribeOn and
 * observeOn.
 */
package com.galdarix.uhome.uplus.upgrade.delegate.impl;

import com.galdarix.uhome.uplus.upgrade.UpgradeScheduler;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * RxJava's io pool for background work and the Android main thread for ui.
 */
public class UpgradeSchedulerImpl implements UpgradeScheduler {

    @Override
    public Scheduler io() {
        return Schedulers.io();
    }

    @Override
    public Scheduler ui() {
        return AndroidSchedulers.mainThread();
    }
}
