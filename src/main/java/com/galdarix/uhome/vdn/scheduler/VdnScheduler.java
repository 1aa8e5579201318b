package com.galdarix.uhome.vdn.scheduler;

/**
 * Vdn 任务调度器.
 * <p>
 * 调度一系列的任务
 * <p>
 */
public interface VdnScheduler {

    /**
     * 在后台线程执行任务.
     *
     * @param task 要执行的任务
     */
    void run(Runnable task);

}
