/*
 * Holds one lazily created instance, guarded by double-checked locking on a volatile field, and a
 * queue of BaseSyncTask that clear empties.
 */
package com.pelvador.sale.live.widget.task;

import java.util.ArrayDeque;

/**
 * Banners of users buying in the room; the room clears them when it changes or rotates.
 */
public class UserBuySyncExecutor {
    /**
     * volatile ensures that threads skipping the synchronized block still see a fully built
     * instance.
     */
    private volatile static UserBuySyncExecutor instance;
    private final ArrayDeque<BaseSyncTask> pendingQueue = new ArrayDeque<>();

    public static UserBuySyncExecutor getInstance() {
        if (instance == null) {
            synchronized (UserBuySyncExecutor.class) {
                if (instance == null) {
                    instance = new UserBuySyncExecutor();
                }
            }
        }
        return instance;
    }

    /** Drops the queued banners (when the room changes or rotates). */
    public void clear() {
        pendingQueue.clear();
    }
}
