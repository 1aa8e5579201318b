/*
 * Runs an ordered list of processors on one task, one after another. Because the pipeline is
 * itself a processor, it can be used wherever a single step is expected. process pushes each
 * processor onto a stack as it starts it, stops at the first unsuccessful result or once cancel
 * has succeeded, and then recycles the started processors newest first. resume goes to the most
 * recently started processor, while cancel asks the processors from last to first.
 */
package com.galdarix.uhome.uplus.resource.process;

import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceTask;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpResourceProcessPipeline implements UpResourceProcessor {

    private static final String TAG = UpResourceProcessPipeline.class.getSimpleName();

    private final List<UpResourceProcessor> processors;
    private final Stack<UpResourceProcessor> stack;
    private final AtomicBoolean cancelled = new AtomicBoolean();

    private UpResourceProcessPipeline(List<UpResourceProcessor> processors) {
        this.processors = processors;
        stack = new Stack<>();
    }

    @Override
    public String name() {
        return TAG;
    }

    /**
     * Stops at the first processor that refuses, so the result is true only when every processor
     * asked agreed; with no processors it is false. Example: for A, B, C where C agrees and B
     * refuses, A is never asked and false is returned.
     */
    @Override
    public boolean cancel() {
        List<UpResourceProcessor> copy = new ArrayList<>(processors);
        Collections.reverse(copy);
        boolean cancel = false;
        for (UpResourceProcessor processor : copy) {
            cancel = processor.cancel();
            if (!cancel) {
                break;
            }
        }
        cancelled.set(cancel);
        return cancel;
    }

    @Override
    public void resume() {
        if (!stack.isEmpty()) {
            stack.peek().resume();
        }
    }

    @Override
    public UpResourceResult process(UpResourceTask task, UpResourcePrompter prompter, UpResourceListener listener) {
        final String taskId = task.getTaskId();
        UpResourceLog.logger().info("pipeline for task[{}] start", taskId);
        UpResourceResult<UpResourceInfo> result = null;
        for (UpResourceProcessor processor : processors) {
            String processName = processor.name();
            UpResourceLog.logger().info("call {} for task[{}] start", processName, taskId);
            long start = System.currentTimeMillis();
            // The processor is pushed before it runs, so resume and recycle can reach it while it
            // is still in progress.
            stack.push(processor);
            result = processor.process(task, prompter, listener);
            UpResourceLog.logger().info("call {} for task[{}] stop -> {}", processName, taskId, true);
            UpResourceLog.logger().debug("UpResource.Timers, {} cast time:{}", processName,
                    System.currentTimeMillis() - start);
            if (!result.isSuccessful() || cancelled.get()) {
                break;
            }
        }
        recycle();
        // result stays null only when the pipeline has no processors, and that case produces an
        // INVALID result.
        return result == null ? new UpResourceResult<>(UpResourceResult.ErrorCode.INVALID,
                task.getResourceInfo(), "出现未知错误") : result;
    }

    /**
     * Pops in reverse start order, so only processors that actually started get recycled, the last
     * one first.
     */
    @Override
    public void recycle() {
        if (!stack.isEmpty()) {
            while (!stack.isEmpty()) {
                stack.pop().recycle();
            }
        }
    }

    public static class Builder {

        private final List<UpResourceProcessor> processors = new ArrayList<>(1);

        public Builder add(UpResourceProcessor processor) {
            if (processor != null) {
                processors.add(processor);
            }
            return this;
        }

        /**
         * The builder's own list is handed over, so adding to the builder after build also changes
         * this pipeline.
         */
        public UpResourceProcessPipeline build() {
            return new UpResourceProcessPipeline(processors);
        }

    }

}
