/*
 * Static helpers that schedule work on the main thread through one shared Handler created on first
 * use, on the main looper's idle queue, or on AsyncTask's shared thread pool.
 */
package com.galdarix.uhome.sybird.util;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

public class ThreadUtils {

    private static Handler sMainHandler;

    /**
     * synchronized so that concurrent first calls create only one Handler.
     */
    private static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    /**
     * Adds an idle handler to the main thread's message queue. It runs only when the queue
     * has nothing else to do, so it is not guaranteed to run within a fixed time.
     */
    public static void runOnUiThreadIdle(final MessageQueue.IdleHandler idleHandler) {
        // From API 23 the main queue can be reached from any thread; before that Looper.myQueue()
        // has to run on the main thread, so the add is posted there and may not have happened when
        // this method returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().getQueue().addIdleHandler(idleHandler);
        } else {
            runOnUiThread(() -> Looper.myQueue().addIdleHandler(idleHandler));
        }
    }

    public static void removeOnUiThreadIdle(final MessageQueue.IdleHandler idleHandler) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().getQueue().removeIdleHandler(idleHandler);
        } else {
            runOnUiThread(() -> Looper.myQueue().removeIdleHandler(idleHandler));
        }
    }

    /**
     * Posting always queues the runnable, even when called on the main thread, so it never runs
     * inline.
     */
    public static void runOnUiThread(Runnable runnable) {
        getMainHandler().post(runnable);
    }

    public static void runOnUiThread(Runnable runnable, long milliSeconds) {
        getMainHandler().postDelayed(runnable, milliSeconds);
    }

    /**
     * Removes only pending posts of this same runnable instance.
     */
    public static void removeOnUiThread(Runnable runnable) {
        getMainHandler().removeCallbacks(runnable);
    }

    public static void runOnThread(Runnable runnable) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
    }

}
