package com.galdarix.uhome.uppush;

import io.reactivex.Scheduler;

/**
 * 调度器接口.
 * 定义推送模块使用的调度器接口。<br/>
 */
public interface UpPushScheduler {

    /**
     * 提供业务用户io的调度器.
     * 
     * @return io调度器
     */
    Scheduler io();

    /**
     * 提供业务用户更新UI的调度器.
     * 
     * @return UI更新调度器
     */
    Scheduler ui();

    /**
     * 提供业务用户计算密集型的调度器.
     *
     * @return 计算型任务调度器
     */
    Scheduler computation();

    /**
     * 提供业务用户的daemon调度器.
     *
     * @return daemon调度器
     */
    Scheduler daemon();
}
