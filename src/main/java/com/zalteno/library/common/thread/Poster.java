/*
 * Queues Runnables and hands them to execute in posting order from a single drainer thread,
 * pausing getDelay milliseconds after each one. The running flag allows only one drainer at a
 * time, and post starts one when none is running. Subclasses can override execute and getDelay.
 */
package com.zalteno.library.common.thread;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class Poster {

    protected ArrayList<Runnable> queue = new ArrayList<Runnable>();

    private AtomicBoolean running = new AtomicBoolean(false);

    public void post(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        synchronized (queue) {
            queue.add(runnable);
        }
        ensureDraining();
    }

    protected void dequeue(Runnable r) {
        synchronized (queue) {
            queue.remove(r);
        }
    }

    private synchronized void ensureDraining() {
        // Only the caller that flips running from false to true starts a drainer.
        if (!running.compareAndSet(false, true)) {
            return;
        }
        final Thread drainer = new Thread(new Runnable() {

            @Override
            public void run() {
                while (true) {

                    ArrayList<Runnable> snapshot;
                    synchronized (queue) {
                        // Copies the queue under its lock, so runnables posted during the loop are
                        // handled on the next pass.
                        snapshot = new ArrayList<Runnable>(queue);
                    }
                    if (snapshot.isEmpty()) {
                        // Clearing the flag and then rechecking the queue covers a post that added
                        // an item after the snapshot but saw running still true. In that case
                        // run() goes on draining on this same thread.
                        running.set(false);

                        if (queue.size() > 0 && running.compareAndSet(false, true)) {
                            run();
                        }

                        return;
                    }

                    for (Runnable r : snapshot) {
                        dequeue(r);
                        execute(r);
                        // The pause comes after each execute call returns, including after the
                        // last item of a snapshot.
                        SystemClock.sleep(getDelay());
                    }
                }
            }
        });
        drainer.start();
    }

    protected void execute(final Runnable r) {
        new uSDKAsyncTask<Void, Void, Void>(-2) {


            @Override
            protected Void doInBackground(Void... strings) {
                r.run();
                return null;
            }
        }.execute();

    }

    protected long getDelay() {
        return 10;
    }

}
