/*
 * Bundles one resource operation: a random UUID id, the resource info, the operator that performs
 * it, and a download path and a resource path that can be set while the task is running. execute
 * and cancel pass the task itself to the operator, and resume calls the operator with no task.
 * Equality and hash code use only the id, so two tasks built from equal resource info are still
 * distinct objects.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.operate.UpResourceOperator;

import java.util.UUID;

/***
 * 资源任务，唯一标识一个资源操作
 */

public class UpResourceTask {

    /**
     * Random UUID fixed at construction; it is the only input to equals and hashCode, and the key
     * under which UpResourceTaskMan stores the task.
     */
    private final String taskId;

    private UpResourceInfo resourceInfo;

    private final UpResourceOperator operator;

    /**
     * Null until setDownloadFile is called; nothing in this class sets it.
     */
    private String downloadFile;

    /**
     * Null until setResourceFile is called.
     */
    private String resourceFile;

    public UpResourceTask(UpResourceInfo resourceInfo, UpResourceOperator operator) {
        taskId = UUID.randomUUID().toString();
        this.resourceInfo = resourceInfo;
        this.operator = operator;
    }

    /**
     * 获取任务Id
     *
     * @return 任务Id
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * 获取UpResourceInfo
     *
     * @return UpResourceInfo
     */
    public UpResourceInfo getResourceInfo() {
        return resourceInfo;
    }

    /**
     * 设置UpResourceInfo
     *
     * @param resourceInfo UpResourceInfo
     */
    public void setResourceInfo(UpResourceInfo resourceInfo) {
        this.resourceInfo = resourceInfo;
    }

    /**
     * 获取UpResourceOperator   详见{@link UpResourceOperator}
     *
     * @return UpResourceOperator
     */
    public UpResourceOperator getOperator() {
        return operator;
    }

    /**
     * 获取下载文件路径
     *
     * @return downloadFile
     */
    public String getDownloadFile() {
        return downloadFile;
    }

    /**
     * 设置下载文件路径
     *
     * @param downloadFile 下载文件路径
     */
    public void setDownloadFile(String downloadFile) {
        this.downloadFile = downloadFile;
    }

    /**
     * 获取资源文件路径
     *
     * @return resourceFile
     */
    public String getResourceFile() {
        return resourceFile;
    }

    /**
     * 设置资源文件路径
     *
     * @param resourceFile 资源文件路径
     */
    public void setResourceFile(String resourceFile) {
        this.resourceFile = resourceFile;
    }

    /**
     * Package-private, so only same-package code can run a task. It blocks the calling thread
     * until the operator returns, which is why UpResourceTaskMan calls it on the scheduler's
     * daemon thread.
     */
    UpResourceResult<UpResourceInfo> execute() {
        return operator.operate(this);
    }

    /**
     * Passes this task so the operator can tell which operation to stop. The task's state in
     * UpResourceTaskMan's lists is not changed here.
     */
    public void cancel() {
        operator.cancel(this);
    }

    /**
     * Unlike cancel, resume passes no task, so the operator acts without knowing which task called
     * it.
     */
    public void resume() {
        operator.resume();
    }

    @Override
    public String toString() {
        // Requires a non-null resourceInfo, since name, type, version and link are each read from
        // it.
        return "UpResourceTask{"
                + "taskId='" + taskId + '\''
                + ", name='" + resourceInfo.getName() + '\''
                + ", type='" + resourceInfo.getType() + '\''
                + ", version=" + resourceInfo.getVersion()
                + ", link='" + resourceInfo.getLink() + '\''
                + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UpResourceTask that = (UpResourceTask) o;
        // Comparing ids only means equal resource info does not make two tasks equal.
        // UpResourceTaskMan finds duplicates by comparing resource info instead.
        return taskId.equals(that.taskId);
    }

    @Override
    public int hashCode() {
        return taskId.hashCode();
    }
}
