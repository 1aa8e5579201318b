package com.galdarix.uhome.analytics.executor;

/**
 * Queues runnables to run on one thread chosen by the implementation; the boolean reports whether
 * the task was accepted.
 */
public interface Dispatcher {

    /**
     * <p>Causes the Runnable r to be added to the task queue.  The runnable will be run on the dispatcher thread.</p>
     *
     * @param runnable
     *
     * @see android.os.Handler#post(Runnable runnable)
     */
    boolean post(Runnable runnable);

    /**
     * <p>Causes the Runnable r to be added to the task queue, which will be executed after a given amount of time elapses.  The runnable will
     * be run on the dispatcher thread.</p>
     *
     * @see android.os.Handler#postDelayed(Runnable r, long delayMills)
     *
     * @param runnable
     */
    boolean postDelayed(Runnable runnable,
                        long delayMillis);


}
