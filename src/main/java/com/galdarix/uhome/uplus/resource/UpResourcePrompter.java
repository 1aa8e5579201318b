/*
 * Lets a running task ask its caller whether to go on. PromptAction wraps the task, so the handler
 * of onPrompt can cancel or resume it and read the task's id.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.process.UpResourceProcessor;

public interface UpResourcePrompter {

    /**
     * 提示用户，由用户选择继续或取消任务
     */
    void onPrompt(PromptAction action);

    class PromptAction {//供 onPrompt 中选择取消还是恢复任务

        protected final String name;
        protected final UpResourceTask task;
        protected final UpResourceProcessor processor;

        public PromptAction(String name, UpResourceTask task, UpResourceProcessor processor) {
            this.name = name;
            this.task = task;
            this.processor = processor;
        }

        public String getName() {
            return name;
        }

        public String getTaskId() {
            return task.getTaskId();
        }

        /**
         * cancel and resume forward straight to the wrapped task; the preset batch callback always
         * calls cancel.
         */
        public void cancel() {
            this.task.cancel();
        }

        public void resume() {
            this.task.resume();
        }

        @Override
        public String toString() {
            return "PromptAction{" +
                    "name='" + name + '\'' +
                    ", task=" + task +
                    '}';
        }

    }

}
