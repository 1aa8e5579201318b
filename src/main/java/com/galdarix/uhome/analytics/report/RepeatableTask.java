package com.galdarix.uhome.analytics.report;

import com.galdarix.uhome.analytics.task.Scheduler;
import com.zalteno.library.common.logger.uSDKLogger;

/**
 * 描述: 可重复执行的任务
 */
public abstract class RepeatableTask implements Runnable {
    /**
     * May be null; scheduleAfter then does nothing, while run() would throw.
     */
    private Scheduler scheduler;
    private long intervalMillis;

    /**
     * required {@link #canRun()} implements
     *
     * @param intervalMillis 通过 {@link Scheduler#schedule(Runnable, long)} 进行重复安排该task
     * @param scheduler      {@link Scheduler}
     */
    public RepeatableTask(Scheduler scheduler, long intervalMillis) {
        this.scheduler = scheduler;
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void run() {
        // The task is rescheduled whatever canRun returns, so a failed round is retried after one
        // interval.
        if (!canRun()) {
            uSDKLogger.warn("negative regular do!!");
        }
        // Each run queues the next one, so a single scheduleNow starts an endless cycle.
        scheduler.schedule(this, intervalMillis);
    }

    /**
     * 立即安排该任务执行
     */
    public void scheduleNow() {
        scheduleAfter(0);
    }

    /**
     * 在timeMillis毫秒之后安排该任务执行
     *
     * @param timeMillis 延时执行
     */
    public void scheduleAfter(long timeMillis) {
        if (scheduler == null) {
            return;
        }
        // Zero or a negative delay schedules immediately.
        if (timeMillis > 0) {
            scheduler.schedule(this, timeMillis);
        } else {
            scheduler.schedule(this);
        }
    }

    /**
     * execute task!!!
     *
     * @return true只表示执行任务成功，不代表发送成功
     */
    public abstract boolean canRun();
}
