/*
 * Supplies the RxJava schedulers for background work (io) and for UI work (ui).
 */
package com.galdarix.uhome.uplus.upgrade;

import io.reactivex.Scheduler;

public interface UpgradeScheduler {

    Scheduler io();

    Scheduler ui();

}
