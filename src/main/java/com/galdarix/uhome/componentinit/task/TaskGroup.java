/*
 * Group of tasks sharing a group name that run() executes as one timed unit. Background tasks are
 * handed to AsyncTask's shared pool with a common latch, main-thread tasks then run on the calling
 * thread in priority order, and the call blocks on the latch until every background task has
 * counted down. The group's total time, including that wait, is logged and reported under the
 * launch prefix plus the group name.
 */
package com.galdarix.uhome.componentinit.task;

import android.os.AsyncTask;

import com.galdarix.uhome.componentinit.LaunchTimeReportHelper;
import com.galdarix.uhome.componentinit.UpInitHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class TaskGroup extends AbsGroup {

    private static final String TAG = "Init-TGroup";

    private List<AbsTask> mTaskList = new ArrayList<>();

    public TaskGroup(String name) {
        super(name);
    }

    @Override
    public void addTask(AbsTask task) {
        mTaskList.add(task);
    }

    @Override
    public void run() {
        // The measured time spans the whole of execTask, including the wait for background tasks,
        // so it is at least as long as the slowest of them.
        long startTime = System.currentTimeMillis();
        TaskGroup$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "init group " + UpInitHelper.getLaunchIntervalPrefix() + getName() + " start");
        execTask();
        long time = System.currentTimeMillis() - startTime;
        LaunchTimeReportHelper.getInstance().putIntervalTimeCount(UpInitHelper.getLaunchIntervalPrefix() + getName(), time);
        TaskGroup$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "init group " + UpInitHelper.getLaunchIntervalPrefix() + getName() + " end , time = " + time + "ms");
    }

    private void execTask() {
        List<AbsTask> mainThreadTaskList = new ArrayList<>();
        List<AbsTask> threadTaskList = new ArrayList<>();

        // Only main-thread tasks are sorted by priority below; background tasks are submitted in
        // insertion order and may run in any order on the pool.
        for (AbsTask task : mTaskList) {
            if (task.isMainThread()) {
                mainThreadTaskList.add(task);
            } else {
                threadTaskList.add(task);
            }
        }
        final CountDownLatch latch;
        if (threadTaskList.size() > 0) {
            // One count per background task; each AbsTask.run counts down once. Example: 2
            // background tasks give a count of 2, and await returns after both finish.
            latch = new CountDownLatch(threadTaskList.size());
            for (AbsTask task : threadTaskList) {
                task.setDoneSignal(latch);
                // Submitted before the main-thread tasks run, so background and main-thread work
                // overlap.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
            }
        } else {
            latch = null;
        }
        if (mainThreadTaskList.size() > 0) {
            Collections.sort(mainThreadTaskList, new Comparator<AbsTask>() {
                @Override
                public int compare(AbsTask o1, AbsTask o2) {
                    // Ascending, e.g. priorities 3 and 1 run as 1 then 3.
                    return o1.getPriority() - o2.getPriority();
                }
            });
            for (AbsTask task : mainThreadTaskList) {
                task.run();
            }
        }
        if (null != latch) {
            try {
                // Blocks the calling thread until every background task of this group has
                // finished.
                latch.await();
            } catch (InterruptedException e) {
                // On interruption the stack trace is printed and the method returns without
                // waiting further.
                e.printStackTrace();
            }
        }
    }
}
