// Stand-in for mPaaS quinox's AsyncTaskExecutor (not served): runs named tasks on a thread pool.
package com.alipay.mobile.quinox.asynctask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncTaskExecutor {

    private static final AsyncTaskExecutor INSTANCE = new AsyncTaskExecutor();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static AsyncTaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task, String name) {
        executor.execute(() -> {
            Thread.currentThread().setName(name);
            task.run();
        });
    }
}
