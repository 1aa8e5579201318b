/*
 * Builds threads by asking a delegate factory for each thread and then overriding its name,
 * uncaught-exception handler, priority and daemon flag wherever the matching setting is non-null.
 * The Builder gathers settings, the private constructor copies them, and build() then clears the
 * Builder so it can be reused without carrying settings into the next factory. A per-factory
 * counter feeds the naming pattern, so thread names are numbered from 1 in creation order.
 */
package com.zalteno.library.common.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class SdkThreadFactory implements ThreadFactory {

    /**
     * Falls back to Executors.defaultThreadFactory() when no factory was supplied, so newThread
     * always has something to delegate to.
     */
    private final ThreadFactory delegate;

    private final String namingPattern;
    private final Integer priority;
    private final Boolean daemon;
    private final Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
    /**
     * Shared by every thread this factory creates; being atomic, concurrent newThread calls never
     * receive the same number.
     */
    private final AtomicLong threadCounter;

    private SdkThreadFactory(Builder builder) {
        if (builder.threadFactory == null) {
            delegate = Executors.defaultThreadFactory();
        } else {
            delegate = builder.threadFactory;
        }

        namingPattern = builder.namingPattern;
        priority = builder.priority;
        daemon = builder.daemon;
        uncaughtExceptionHandler = builder.exceptionHandler;

        threadCounter = new AtomicLong();
    }

    public final ThreadFactory getDelegate() {
        return delegate;
    }

    public final String getNamingPattern() {
        return namingPattern;
    }

    public final Boolean getDaemon() {
        return daemon;
    }

    public final Integer getPriority() {
        return priority;
    }

    public final Thread.UncaughtExceptionHandler getUncaughtExceptionHandler() {
        return uncaughtExceptionHandler;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        final Thread thread = getDelegate().newThread(runnable);
        // Runs after the delegate so these settings replace whatever the delegate chose.
        applyConfiguration(thread);
        return thread;
    }

    private void applyConfiguration(final Thread thread) {
        // The counter only advances when a pattern exists; with pattern "worker-%d" the first
        // three threads become worker-1, worker-2 and worker-3.
        if (getNamingPattern() != null) {
            final Long count = threadCounter.incrementAndGet();
            thread.setName(String.format(getNamingPattern(), count));
        }

        if (getUncaughtExceptionHandler() != null) {
            thread.setUncaughtExceptionHandler(getUncaughtExceptionHandler());
        }

        if (getPriority() != null) {
            thread.setPriority(getPriority());
        }

        if (getDaemon() != null) {
            thread.setDaemon(getDaemon());
        }
    }

    /**
     * Formats the message only when the reference is null, so the normal path does no string
     * formatting.
     */
    private static <T> void checkNotNull(T reference, String errorMessageTemplate, Object... errorMessageArgs) {
        if (reference == null) {
            throw new NullPointerException(String.format(errorMessageTemplate, errorMessageArgs));
        }
    }

    /**
     * SdkThreadFactory.Builder for constructing SdkThreadFactory.
     */
    public static class Builder {
        private ThreadFactory threadFactory;
        private String namingPattern;
        private Boolean daemon;
        private Integer priority;
        private Thread.UncaughtExceptionHandler exceptionHandler;

        public Builder setNamingPattern(final String namingPattern) {
            checkNotNull(namingPattern, "Naming pattern must not be null!");
            this.namingPattern = namingPattern;
            return this;
        }

        public void reset() {
            threadFactory = null;
            exceptionHandler = null;
            namingPattern = null;
            priority = null;
            daemon = null;
        }

        public SdkThreadFactory build() {
            // The constructor reads the fields before reset() clears them; swapping these two
            // steps would build a factory with no settings.
            final SdkThreadFactory result = new SdkThreadFactory(this);
            reset();
            return result;
        }
    }
}
