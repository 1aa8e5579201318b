/*
 * Runs each task's background step on a single daemon worker, so tasks run one at a time in the
 * order submitted. The outcome is posted through a Handler on the main looper.
 */
package com.pelvador.sale.live.widget.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs AdvancedTasks on one background thread and reports each on the main thread.
 */
public class TinyTaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "live-tiny-task");
        // As a daemon thread, the worker never holds the JVM open by itself.
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void execute(AdvancedTask task) {
        EXECUTOR.execute(() -> {
            try {
                Object result = task.doInBackground();
                MAIN.post(() -> task.onSuccess(result));
            } catch (Throwable e) {
                MAIN.post(() -> task.onFail(e));
            }
        });
    }
}
