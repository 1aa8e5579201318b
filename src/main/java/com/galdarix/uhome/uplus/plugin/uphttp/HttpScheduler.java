/*
 * Supplies the RxJava schedulers used for background work and for delivering results.
 */
package com.galdarix.uhome.uplus.plugin.uphttp;

import io.reactivex.Scheduler;

public interface HttpScheduler {
    Scheduler io();
    Scheduler ui();
}
