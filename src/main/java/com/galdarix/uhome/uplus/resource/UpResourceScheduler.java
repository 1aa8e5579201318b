/*
 * Supplies the RxJava schedulers used for io, daemon, reporting, computation and ui work.
 */
package com.galdarix.uhome.uplus.resource;

import io.reactivex.Scheduler;

public interface UpResourceScheduler {

    Scheduler io();

    Scheduler daemon();

    Scheduler reportSingleThreadPool();

    Scheduler computation();

    Scheduler ui();
}
