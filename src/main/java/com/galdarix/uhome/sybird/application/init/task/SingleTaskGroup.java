/*
 * Holds one task, since addTask replaces any earlier one. run executes it on the calling thread,
 * or hands it to AsyncTask's thread pool without waiting, depending on its mainThread flag.
 */
package com.galdarix.uhome.sybird.application.init.task;

import android.os.AsyncTask;
import android.util.Log;

public class SingleTaskGroup extends AbsGroup {

    private final static String TAG = "Init-SGroup";
    private AbsTask task;

    public SingleTaskGroup(String name) {
        super(name);
    }

    @Override
    public void addTask(AbsTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task == null) {
            Log.d(TAG, "init error, task is null ");
            return;
        }
        if (task.isMainThread()) {
            this.task.run();
        } else {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        }
    }
}
