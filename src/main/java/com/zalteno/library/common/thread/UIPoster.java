/*
 * Runs work handed to the Poster base on the main thread by posting each runnable to a Handler on
 * the main looper, with one shared instance per process.
 */
package com.zalteno.library.common.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Poster whose queued runnables run on the main (UI) thread, in order.
 */
public class UIPoster extends Poster {

    /**
     * Bound to the main looper rather than the creating thread's looper, so the instance may be
     * built on any thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UIPoster() {
    }

    public static UIPoster getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    protected void execute(final Runnable r) {
        handler.post(r);
    }

    /**
     * The holder class loads on the first getInstance call, so the instance is created lazily and
     * only once.
     */
    private static class InstanceHolder {
        private static final UIPoster instance = new UIPoster();
    }
}
