package com.galdarix.uhome.sybird.application.init.task;

/**
 * A unit AppInitiator schedules: a named set of tasks with a priority (smaller runs first), or a
 * delayed one posted after delayMillis.
 */
public abstract class AbsGroup {

    private final String name;

    private int priority;

    private boolean delayInit;

    private long delayMillis;

    public AbsGroup(String name) {
        this.name = name;
    }

    public abstract void addTask(AbsTask task);

    /**
     * Runs the group's tasks; returns when the group's own work is done.
     */
    public abstract void run();

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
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
