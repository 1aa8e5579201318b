/*
 * Holds the taskId sent in the read-status report; UpPushDataSource also returns this taskId as
 * the result's data.
 */
package com.galdarix.uhome.uppush.model.api;

/**
 * Body of the read-status report: the message (task) that was read.
 */
public class ReportStatusBean {

    private String taskId;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        return "ReportStatusBean{taskId='" + taskId + "'}";
    }
}
