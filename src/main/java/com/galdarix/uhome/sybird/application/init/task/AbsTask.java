/*
 * Base for every startup task. run times start(), logs the priority, duration and name, and then
 * counts down a latch if one is attached. The groups read the name, group, thread, priority and
 * delay settings to decide where and when run is called.
 */
package com.galdarix.uhome.sybird.application.init.task;

import android.util.Log;

import java.util.concurrent.CountDownLatch;

/**
 * 初始化任务，子类在start()中实现具体初始化逻辑。
 * 执行完成后若设置了doneSignal则计数减一。
 */
public abstract class AbsTask implements Runnable {
    private final static String TAG = "Init-AbsTask";

    private String name;
    private String groupName;
    private boolean mainThread;
    private boolean delayInit;
    private int priority;
    private long delayMillis;
    /**
     * Set only by TaskGroup for tasks sent to the thread pool; it stays null for tasks run on the
     * calling thread and for tasks in single-task groups.
     */
    private CountDownLatch doneSignal;

    @Override
    public void run() {
        long initStartMills = System.currentTimeMillis();
        start();
        Log.d(TAG, "init sort = " + getPriority() + ", time = " + (System.currentTimeMillis() - initStartMills) + "ms, " + getName());
        // The countdown follows start(), so a group waiting on the latch resumes only after every
        // async start has returned.
        if (doneSignal != null) {
            doneSignal.countDown();
        }
    }

    public void setDoneSignal(CountDownLatch doneSignal) {
        this.doneSignal = doneSignal;
    }

    public abstract void start();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isMainThread() {
        return mainThread;
    }

    public void setMainThread(boolean mainThread) {
        this.mainThread = mainThread;
    }

    public boolean isDelayInit() {
        return delayInit;
    }

    public void setDelayInit(boolean delayInit) {
        this.delayInit = delayInit;
    }

    public long getDelayMillis() {
        return delayMillis;
    }

    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

}
