/*
 * Lets each module be given its two RxJava schedulers rather than choosing them itself.
 */
package com.galdarix.uhome.upbase.rx;

import io.reactivex.Scheduler;

/**
 * The schedulers a module runs its work on (io) and delivers results on (ui).
 */
public interface UpScheduler {

    Scheduler io();

    Scheduler ui();
}
