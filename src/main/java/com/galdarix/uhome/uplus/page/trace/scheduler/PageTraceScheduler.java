/*
 * Abstracts the background thread that page-trace work and Rx streams run on.
 */
package com.galdarix.uhome.uplus.page.trace.scheduler;

import io.reactivex.Scheduler;

public interface PageTraceScheduler {

    Scheduler daemon();

    // run on sdk-thread
    void run(Runnable runnable);

}
