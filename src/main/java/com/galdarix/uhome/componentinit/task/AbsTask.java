/*
 * Base class for one startup initialisation unit: subclasses put their work in start(), and run()
 * wraps it with timing, a launch-time report, a debug log and a latch countdown. The setters hold
 * the scheduling settings (group, priority, main thread, delay) that AppInitiator, TaskGroup and
 * SingleTaskGroup read to decide on which thread and at what moment run() is called.
 */
package com.galdarix.uhome.componentinit.task;

import com.galdarix.uhome.componentinit.LaunchTimeReportHelper;
import com.galdarix.uhome.componentinit.UpInitHelper;

import java.util.concurrent.CountDownLatch;

public abstract class AbsTask implements Runnable {

    private static final String TAG = "Init-AbsTask";

    /**
     * TaskGroup sets this for its background tasks so it can wait for them; it stays null for
     * other tasks.
     */
    private CountDownLatch doneSignal;

    private String name;

    private String groupName;

    /**
     * 初始化顺序,数字小的先执行
     */
    private int priority;

    /**
     * 是否放到主线程执行
     */
    private boolean mainThread;

    /**
     * 是否延迟初始化
     */
    private boolean delayInit;

    private long delayMillis;

    public abstract void start();

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        start();
        long time = System.currentTimeMillis() - startTime;
        // Delayed tasks run later from a posted callback, so their time is only logged and is not
        // added to the launch interval report keyed by prefix plus name.
        if (!delayInit) {
            LaunchTimeReportHelper.getInstance().putIntervalTimeCount(UpInitHelper.getLaunchIntervalPrefix() + getName(), time);
        }
        AbsTask$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "init" + " sort = " + getPriority() + ", time = " + time + "ms, " + getName());
        // Counted down last so a group waiting on the latch resumes only after start() and the
        // report are done.
        if (doneSignal != null) {
            doneSignal.countDown();
        }
    }

    public void setDoneSignal(CountDownLatch doneSignal) {
        this.doneSignal = doneSignal;
    }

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
