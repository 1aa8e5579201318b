/*
 * Keeps one ProSyncTask current. enqueue calls coreExecute only when no task is current, and
 * finish starts the next one. coreExecute polls the queue and hops through TinyTaskExecutor so
 * that doTask runs on the main thread, told whether the queue was empty at that moment.
 * lastTaskRunning records that case until finish or the setter resets it. clear empties the queue,
 * then calls finish, which leaves no current task so the next enqueue starts at once.
 */
package com.pelvador.sale.live.widget.task;

import java.util.ArrayDeque;

/**
 * Product cards pushed to the screen. One at a time: the next starts when the shown one calls finish().
 */
public class ProEnterSyncExecutor {
    private volatile static ProEnterSyncExecutor instance;
    private ProSyncTask currentTask;
    private final ArrayDeque<ProSyncTask> pendingQueue = new ArrayDeque<>();
    private boolean lastTaskRunning = false;

    public static ProEnterSyncExecutor getInstance() {
        if (instance == null) {
            synchronized (ProEnterSyncExecutor.class) {
                if (instance == null) {
                    instance = new ProEnterSyncExecutor();
                }
            }
        }
        return instance;
    }

    private void coreExecute() {
        // Polling an empty queue sets currentTask to null, which is what lets the next enqueue
        // start immediately.
        currentTask = pendingQueue.poll();
        if (currentTask != null) {
            ProSyncTask task = currentTask;
            TinyTaskExecutor.execute(new AdvancedTask<Object>() {
                @Override
                public void onSuccess(Object o) {
                    if (pendingQueue.size() == 0) {
                        lastTaskRunning = true;
                    }
                    // The queue size is read at delivery time on the main thread, so a card queued
                    // after coreExecute but before this runs makes isLastObj false.
                    task.doTask(pendingQueue.size() == 0, task.getProData());
                }

                @Override
                public void onFail(Throwable e) {
                }

                @Override
                public Object doInBackground() {
                    // Nothing is done in the background; the round trip only delivers onSuccess on
                    // the main thread.
                    return null;
                }
            });
        }
    }

    /** Queues the task; it runs at once when nothing is showing. */
    public void enqueue(ProSyncTask task) {
        pendingQueue.offer(task);
        if (currentTask == null) {
            coreExecute();
        }
    }

    public boolean isLastTaskRunning() {
        return lastTaskRunning;
    }

    public void setLastTaskRunning(boolean lastTaskRunning) {
        this.lastTaskRunning = lastTaskRunning;
    }

    public void finish() {
        lastTaskRunning = false;
        coreExecute();
    }

    public void clear() {
        pendingQueue.clear();
        finish();
    }
}
