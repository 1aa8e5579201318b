/*
 * volatile makes an id set on one thread visible to a callback that reads it on another. The id is
 * null until setTaskId runs.
 */
package com.galdarix.uhome.uplus.upresourceplugin.model;

/**
 * Holds the id of a started resource task, so its callback can tell which task ended.
 */
public class TaskResult {

    private volatile String taskId;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
