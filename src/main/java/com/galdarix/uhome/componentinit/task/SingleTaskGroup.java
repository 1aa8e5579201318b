/*
 * Group that holds exactly one task and runs it either directly on the calling thread or on
 * AsyncTask's shared pool, without waiting for it.
 */
package com.galdarix.uhome.componentinit.task;

import android.os.AsyncTask;

public class SingleTaskGroup extends AbsGroup{

    private static final String TAG = "Init-SGroup";

    private AbsTask task;

    public SingleTaskGroup(String name) {
        super(name);
    }

    @Override
    public void addTask(AbsTask task) {
        // A second call replaces the held task.
        this.task = task;
    }

    @Override
    public void run() {
        if (null == task) {
            SingleTaskGroup$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "init error, task is null ");
            return;
        }
        if (task.isMainThread()) {
            task.run();
        } else {
            // No done signal is set, so the caller does not wait for this task.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        }
    }
}
