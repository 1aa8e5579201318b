/*
 * Applies task.pending's function to task.seed, falling back to step's result, then resets the
 * task.
 */
package com.zalteno.library.common.thread;

class EasyTask$1 implements Runnable {
    EasyTask.Step step;
    EasyTask task;

    @Override
    public void run() {
        Object o = task.seed;
        if (o == null) o = step == null ? null : step.result;

        task.pending.result = task.pending.function.apply(o);
        task.reset();
    }
}
