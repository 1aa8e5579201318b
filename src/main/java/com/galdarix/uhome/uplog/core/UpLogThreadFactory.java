/*
 * Thread factory for the log workers that gives each thread a numbered name and daemon status.
 */
package com.galdarix.uhome.uplog.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the threads of the UpLog workers "name-n"; they are daemon threads, so a worker that runs
 * for the life of the process never keeps it from exiting.
 */
public class UpLogThreadFactory implements ThreadFactory {

    private final String name;
    /**
     * Kept per factory instance and starting at zero, so the first thread of a factory named
     * "upload" is "upload-1".
     */
    private final AtomicInteger counter = new AtomicInteger();

    public UpLogThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name + "-" + counter.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
