/*
 * Runs background work on a shared bounded thread pool and, when that pool is saturated, hands the
 * overflow to a scheduled pool instead of failing. Both pools are static and created once when the
 * class loads. The scheduled pool also serves recurring jobs registered through scheduleIfAbsent,
 * which keeps one future per runnable so repeated registrations do not stack. Subclasses supply
 * doInBackground, and execute wraps it so the worker thread first takes the task's Android
 * priority.
 */
package com.zalteno.library.common.thread;

import android.os.Process;

import com.zalteno.library.common.logger.uSDKLogger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class uSDKAsyncTask<Params, Progress, Result> {

    private static final int                                            CPU_COUNT           =
            Runtime.getRuntime().availableProcessors();

    /**
     * With 8 processors, min(7, 4) = 4 and max(2, 4) = 4, so doubling gives 8 core threads; with 2
     * processors the floor of 2 gives 4.
     */
    private static final int                                            CORE_POOL_SIZE      =
            Math.max(2, Math.min(
                    CPU_COUNT - 1, 4)) * 2;

    /**
     * That is 17 for the 8-processor case above.
     */
    private static final int                                            MAXIMUM_POOL_SIZE   =
            2 * CORE_POOL_SIZE + 1;

    /**
     * Bounded at 64, so the pool grows past its core size only once 64 tasks are waiting, and it
     * rejects only when both the queue and the maximum thread count are full.
     */
    private static final BlockingQueue<Runnable>                        poolWorkQueue       =
            new LinkedBlockingQueue<Runnable>(
                    64);

    /**
     * Guarded by its own monitor in scheduleIfAbsent; nothing here removes entries, so a
     * registered runnable stays registered for the life of the process.
     */
    private static final ConcurrentHashMap<Runnable, ScheduledFuture>   scheduledFutures    =
            new ConcurrentHashMap<Runnable, ScheduledFuture>();

    private static final ScheduledThreadPoolExecutor                    scheduledExecutor   ;

    private static final Executor                                       threadPoolExecutor  ;

    private static Executor                                             defaultExecutor     ;

    static {
        // 延时调度线程池
        SdkThreadFactory scheduledThreadFactory = new SdkThreadFactory.Builder()
                .setNamingPattern("uAnalytics-schedule-%d")
                .build();
        // Sized to the processor count; its delay queue is unbounded, which lets it take every
        // task the bounded pool rejects.
        ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(CPU_COUNT,scheduledThreadFactory);
        scheduledThreadPoolExecutor.setKeepAliveTime(60L, TimeUnit.SECONDS);
        scheduledExecutor = scheduledThreadPoolExecutor;

        // 此线程池只是异步执行而已，被拒绝的任务交给延时调度线程池执行
        SdkThreadFactory threadFactory = new SdkThreadFactory.Builder()
                .setNamingPattern("uAnalytics-%d")
                .build();
        threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 60L, TimeUnit.SECONDS, poolWorkQueue,
                threadFactory,new RejectedTaskHandler(scheduledExecutor));


        defaultExecutor = threadPoolExecutor;
    }

    /**
     * Android thread priority (android.os.Process) the background work runs with.
     */
    private final int priority;

    public uSDKAsyncTask(int priority) {
        this.priority = priority;
    }

    protected abstract Result doInBackground(Params... params);

    /**
     * Runs doInBackground on the shared pool.
     */
    @SafeVarargs
    public final void execute(final Params... params) {
        defaultExecutor.execute(() -> {
            // Set on every run because pool threads are reused, and a thread keeps the priority of
            // the last task that ran on it.
            Process.setThreadPriority(priority);
            // The Result is dropped; nothing reports it back to the caller.
            doInBackground(params);
        });
    }

    public static void scheduleIfAbsent(Runnable runnable , long initialDelay , long delay, TimeUnit timeUnit ){
        // Locking makes the check and the put a single step, so two threads registering the same
        // runnable cannot both schedule it; lookup uses the runnable's equals and hashCode.
        synchronized (scheduledFutures){
            if( scheduledFutures.containsKey(runnable) ){
                return;
            }
            ScheduledFuture scheduledFuture = scheduledExecutor.scheduleWithFixedDelay(runnable,initialDelay,delay,timeUnit);
            scheduledFutures.put(runnable,scheduledFuture);
        }
    }

    static class RejectedTaskHandler implements RejectedExecutionHandler{

        ScheduledThreadPoolExecutor scheduler ;
        RejectedTaskHandler(ScheduledThreadPoolExecutor scheduler){
            this.scheduler = scheduler ;
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            uSDKLogger.debug("analytics-asyncTask runnable r = %d rejected, executor = %s",r.hashCode() ,executor.toString());
            // Runs the rejected task on the scheduled pool with no delay.
            scheduler.execute(r);
        }
    }
}
