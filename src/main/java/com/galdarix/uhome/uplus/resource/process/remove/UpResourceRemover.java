/*
 * Deletes the installed resource at the path held in the task's resource info. The outcome is
 * reported as a result whose code and message come from the processor state.
 */
package com.galdarix.uhome.uplus.resource.process.remove;

import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceTask;
import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.process.UpResourceProcessorBase;

public class UpResourceRemover extends UpResourceProcessorBase {

    private static final String TAG = UpResourceRemover.class.getSimpleName();

    public UpResourceRemover(FileDelegate fileDelegate) {
        super(fileDelegate);
    }

    @Override
    public String name() {
        return TAG;
    }

    @Override
    public UpResourceResult<UpResourceInfo> process(UpResourceTask task, UpResourcePrompter prompter, UpResourceListener listener) {
        UpResourceInfo info = task.getResourceInfo();
        String target = info.getPath();
        // A blank path goes straight to STATE_FAILURE and never passes through STATE_RUNNING.
        if (UpResourceHelper.isBlank(target)) {
            this.setState(STATE_FAILURE);
        } else {
            this.setState(STATE_RUNNING);
            // The boolean returned by delete alone decides success. A false return leads to
            // STATE_FAILURE.
            boolean result = fileDelegate.delete(target);
            this.setState(result ? STATE_SUCCESS : STATE_FAILURE);
        }

        //回调处理结果
        UpResourceResult.ErrorCode code = getErrorCodeFromState();
        // The message follows isSuccessful, which reads the state set just above.
        String msg = isSuccessful() ? "删除资源成功" : "删除资源失败";
        return new UpResourceResult<>(code, task.getResourceInfo(), msg);
    }
}
