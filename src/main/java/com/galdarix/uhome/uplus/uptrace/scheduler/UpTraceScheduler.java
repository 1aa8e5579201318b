/*
 * Supplies a command runner plus RxJava schedulers for daemon, I/O, UI and computation work.
 */
package com.galdarix.uhome.uplus.uptrace.scheduler;

import io.reactivex.Scheduler;

public interface UpTraceScheduler {

    void run(Runnable command);

    Scheduler daemon();

    Scheduler io();

    Scheduler ui();

    Scheduler computation();
}
