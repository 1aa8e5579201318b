/*
 * io() returns Rx's shared io scheduler, whose thread pool grows as needed, and ui() returns the
 * Android main-thread scheduler. Both are the library's shared instances; neither is created here.
 */
package com.galdarix.uhome.uplus.plugin.uphttp;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The default {@link HttpScheduler}: requests run on Rx's io threads and results are delivered on
 * the main thread.
 */
public class HttpPluginScheduler implements HttpScheduler {

    @Override
    public Scheduler io() {
        return Schedulers.io();
    }

    @Override
    public Scheduler ui() {
        return AndroidSchedulers.mainThread();
    }
}
