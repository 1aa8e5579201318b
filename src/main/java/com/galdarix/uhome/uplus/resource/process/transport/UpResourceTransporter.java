/*
 * Moves a downloaded task's temporary file to its final resource path and reports the outcome
 * through the base class state. process sets the running state, removes any file already at the
 * target path, renames the download file onto the target, and then sets success or failure. It
 * builds a result from that state and returns it with the task's resource info. The prompter and
 * listener arguments are not used.
 */
package com.galdarix.uhome.uplus.resource.process.transport;

import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceTask;
import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.process.UpResourceProcessorBase;

public class UpResourceTransporter extends UpResourceProcessorBase {

    private static final String TAG = "UpResourceTransporter";

    public UpResourceTransporter(FileDelegate fileDelegate) {
        super(fileDelegate);
    }

    @Override
    public String name() {
        return TAG;
    }

    @Override
    public UpResourceResult<UpResourceInfo> process(UpResourceTask task, UpResourcePrompter prompter,
        UpResourceListener listener) {

        UpResourceLog.logger().info("开始传输资源-->{}", task.getTaskId());
        //处理中
        this.setState(STATE_RUNNING);

        //临时文件
        final String downloadFile = task.getDownloadFile();
        //目标文件
        final String resourceFile = task.getResourceFile();

        // A file left at the target path is removed before the rename. The delete result is only
        // logged, so a failed delete does not end the step, and the rename below still decides the
        // outcome.
        if (this.fileDelegate.exists(resourceFile)) {
            UpResourceLog.logger().info("resource file='{}' is exists, delete first.", resourceFile);
            boolean deleted = this.fileDelegate.delete(resourceFile);
            UpResourceLog.logger().info("resource file='{}' is exists, delete={}.", resourceFile, deleted);
        }

        // The outcome rests only on the rename result; STATE_SUCCESS marks success and STATE_FAILURE failure, and
        // the error code below is derived from that state.
        if (this.fileDelegate.rename(downloadFile, resourceFile)) {
            //成功
            this.setState(STATE_SUCCESS);
        } else {
            //失败
            this.setState(STATE_FAILURE);
            UpResourceLog.logger().info("transport failed: from={}, to={}", downloadFile, resourceFile);
        }
        UpResourceLog.logger().info("结束传输资源-->{}", task.getTaskId());
        // The error code and the message are both read after setState, so these lines must stay
        // below the rename branch or they would report the running state.
        UpResourceResult.ErrorCode errorCode = this.getErrorCodeFromState();
        String msg = isSuccessful() ? "移动资源成功" : "移动资源失败";
        // The task's resource info is returned on both success and failure.
        return new UpResourceResult<>(errorCode, task.getResourceInfo(), msg);
    }
}
