/*
 * Runs a chain of functions one after another, passing each step the previous step's result. Each
 * step is posted to its own Handler or, if it has none, run in a background uSDKAsyncTask. Callers
 * enqueue steps and then call start. start locks the queue against further enqueues, builds a job
 * for each step that runs its function and then dispatches the next step, and dispatches the first
 * step. The last step's job either resets the task, which clears steps and pending and unlocks it,
 * or dispatches pending.
 */
package com.zalteno.library.common.thread;

import android.os.Handler;

import com.zalteno.library.common.logger.uSDKLogger;

import java.util.LinkedList;

public class EasyTask {
    private LinkedList<Step> steps = new LinkedList<Step>();
    private Handler handler;
    private boolean locked;
    private boolean aborted;

    Step pending;
    Object seed;

    public EasyTask() {
        this(null);
    }

    public EasyTask(Handler handler) {
        this.handler = handler;
        locked = false;
    }

    /**
     * Uses the handler given to the constructor, which may be null.
     */
    public <IN, OUT> EasyTask enqueue(Function2<IN, OUT> function) {
        return enqueue(null, function);
    }

    /**
     * Throws IllegalStateException from start until the final reset, for example when a running
     * step's function tries to enqueue on the same task.
     */
    public synchronized <IN, OUT> EasyTask enqueue(Handler handler, Function2<IN, OUT> function) {
        if (locked) {
            uSDKLogger.error("enqueue when lock");
            throw new IllegalStateException("enqueue when lock");
        }
        // A null handler falls back to the task's own handler. If both are null, the step is
        // dispatched to uSDKAsyncTask.
        handler = handler == null ? this.handler : handler;
        steps.add(new Step(handler, function));
        return this;
    }

    private synchronized void lock() {
        locked = true;
    }

    final synchronized void reset() {
        steps.clear();
        pending = null;
        locked = false;
    }

    /**
     * Returns false without locking when no steps are queued. Otherwise it returns true as soon as
     * the first step is dispatched, before any function has run.
     */
    public synchronized boolean start() {
        if (steps.size() == 0) {
            uSDKLogger.error("nothing to run!!");
            return false;
        }
        aborted = false;

        lock();

        // link each step to the one after it, back to front
        for (int i = steps.size() - 1; i >= 0; i--) {
            final Step current = steps.get(i);
            final Step before = i > 0 ? steps.get(i - 1) : null;
            final Step after = i + 1 < steps.size() ? steps.get(i + 1) : null;
            final Object input = before == null ? null : before.result;
            if (steps.size() == i + 1) {
                current.job = new Runnable() {
                    @Override
                    public void run() {
                        // before.result is read when the job runs, after the preceding step has
                        // stored it. The first step receives null.
                        if (!aborted)
                            current.result = current.function.apply(before == null ? null : before.result);
                        // With nothing pending, finishing the last step clears and unlocks the
                        // task so it can be reused.
                        if (pending == null)
                            reset();
                        else
                            pending.dispatch();
                    }
                };
            } else {
                current.job = new Runnable() {
                    @Override
                    public void run() {
                        if (!aborted)
                            current.result = current.function.apply(before == null ? null : before.result);
                        // A step dispatches its successor only after its own function returns.
                        // This keeps the steps strictly in order even when they run on different
                        // handlers.
                        after.dispatch();
                    }
                };
            }
        }

        steps.get(0).dispatch();

        return true;
    }

    public static interface Function2<IN, OUT> {
        public OUT apply(IN input);
    }

    class Step<IN, OUT> {
        private Handler handler;
        private Runnable job;
        Function2<IN, OUT> function;
        OUT result;

        private Step(Handler handler, Function2<IN, OUT> function) {
            this.handler = handler;
            this.function = function;
        }

        private void dispatch() {

            // The job is queued on the handler's looper rather than run inline.
            if (handler != null)
                handler.post(job);
            else {

                new uSDKAsyncTask<Void, Void, Void>(-2) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        job.run();
                        return null;
                    }
                }.execute();

            }
        }
    }
}
