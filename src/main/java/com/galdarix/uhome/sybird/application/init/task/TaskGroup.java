/*
 * Runs all tasks that share one group name and logs how long the group took.
 */
package com.galdarix.uhome.sybird.application.init.task;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 同组任务：非主线程任务并发执行，主线程任务按priority串行执行，
 * 最后等待所有并发任务完成。
 */
public class TaskGroup extends AbsGroup {
    private final static String TAG = "Init-TGroup";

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
        long initStartMills = System.currentTimeMillis();
        Log.d(TAG, "init group " + getName() + " start");
        execTask();
        Log.d(TAG, "init group " + getName() + " end , time = " + (System.currentTimeMillis() - initStartMills) + "ms");
    }

    /**
     * 执行每个已GroupName绑定的task
     */
    private void execTask() {
        // Example for GB: NebulaInit and UpComponentInit go to the pool with a latch of 2, while
        // UpFlutterInit (20) and MainModuleInit (30) run here in that order, and this thread then
        // waits for both pool tasks.
        CountDownLatch doneSignal = null;
        List<AbsTask> mainThreadTaskList = new ArrayList<>();
        List<AbsTask> asyncList = new ArrayList<>();
        for (AbsTask task : mTaskList) {//可能含有需要同步执行的任务
            if (task.isMainThread()) {
                mainThreadTaskList.add(task);
            } else {
                asyncList.add(task);
            }
        }
        // Async tasks are submitted before the main-thread tasks run, so the two sets overlap in
        // time.
        if (asyncList.size() > 0) {
            //异步线程
            doneSignal = new CountDownLatch(asyncList.size());
            for (AbsTask task : asyncList) {
                task.setDoneSignal(doneSignal);
                AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
            }
        }

        if (mainThreadTaskList.size() > 0) {
            //主线程
            Collections.sort(mainThreadTaskList, new Comparator<AbsTask>() {
                @Override
                public int compare(AbsTask lhs, AbsTask rhs) {
                    // Ascending priority; tasks with equal priority keep their insertion order
                    // because the list sort is stable.
                    return lhs.getPriority() - rhs.getPriority();
                }
            });

            for (AbsTask task : mainThreadTaskList) {
                task.run();
            }
        }

        // The calling thread blocks here, so the next group starts only after every async task in
        // this group has counted down; an interrupt ends the wait early and is only printed.
        if (doneSignal != null) {//等待所有线程执行完成
            try {
                doneSignal.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
