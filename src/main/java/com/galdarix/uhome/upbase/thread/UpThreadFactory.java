/*
 * ThreadFactory that numbers the names per factory; the counter starts at zero, so the first
 * thread is "prefix-1", then "prefix-2".
 */
package com.galdarix.uhome.upbase.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names its threads "prefix-N".
 */
public class UpThreadFactory implements ThreadFactory {

    private final String namePrefix;
    private final AtomicInteger count = new AtomicInteger(0);

    public UpThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Daemon status and priority are not set, so they come from the thread that calls
        // newThread.
        return new Thread(r, namePrefix + "-" + count.incrementAndGet());
    }
}
