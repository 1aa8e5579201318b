/*
 * Keeps one BaseSyncTask current. enqueue calls coreExecute only when no task is current, and
 * finish starts the next one. coreExecute polls the queue and hops through TinyTaskExecutor so
 * that doTask runs on the main thread with the task's enter text, told whether the queue was empty
 * at that moment. lastTaskRunning records that case until finish or the setter resets it. clear
 * empties the queue, then calls finish, which leaves no current task.
 */
package com.pelvador.sale.live.widget.task;

import java.util.ArrayDeque;

/**
 * Banners of users entering the room. One at a time: the next starts when the shown one calls finish().
 */
public class UserEnterSyncExecutor {
    private volatile static UserEnterSyncExecutor instance;
    private BaseSyncTask currentTask;
    private final ArrayDeque<BaseSyncTask> pendingQueue = new ArrayDeque<>();
    private boolean lastTaskRunning = false;

    public static UserEnterSyncExecutor getInstance() {
        if (instance == null) {
            synchronized (UserEnterSyncExecutor.class) {
                if (instance == null) {
                    instance = new UserEnterSyncExecutor();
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
            BaseSyncTask task = currentTask;
            TinyTaskExecutor.execute(new AdvancedTask<Object>() {
                @Override
                public void onSuccess(Object o) {
                    if (pendingQueue.size() == 0) {
                        lastTaskRunning = true;
                    }
                    // The queue size is read at delivery time on the main thread, so a banner
                    // queued in between makes isLastObj false.
                    task.doTask(pendingQueue.size() == 0, task.getEnterTxt());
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
    public void enqueue(BaseSyncTask task) {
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
