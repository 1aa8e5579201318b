package com.galdarix.uhome.uplus.page.trace.uploader;

import com.galdarix.uhome.uplus.page.trace.database.PageTraceDatabase;
import com.galdarix.uhome.uplus.page.trace.scheduler.PageTraceScheduler;

import io.reactivex.Observable;

/**
 * Uploads stored page data. The constants below are shared keys and values for building trace
 * records.
 */
public interface PageTraceUploader {

    // 活动开始
    String TIME_KEY_SCREEN_START     = "screen_start";
    // 活动达到部分可见
    String TIME_KEY_SCREEN_APPEAR    = "screen_appear";
    // 活动结束
    String TIME_KEY_SCREEN_END       = "screen_end";

    // 自定义中国移动SIM卡运营商ID
    String SIM_CHINA_MOBILE          = "0";
    // 自定义中国电信SIM卡运营商ID
    String SIM_CHINA_TELECOM         = "2";
    // 自定义中国联通SIM卡运营商ID
    String SIM_CHINA_UNICOM          = "1";
    // 自定义其它（无效的）SIM卡运营商ID
    String SIM_OTHER                 = "3";

    /**
     * 上送页面数据，这是个异步操作，返回的错误应该交由调用方处理
     *
     * @return 上送结果的可观测流
     */
    Observable<PageTraceResult> upload();

    /**
     * 设置上送页面数据时使用的数据库
     *
     * @param database 数据库
     */
    void setDatabase(PageTraceDatabase database);

    /**
     * 设置数据上送代理
     *
     * @param reportDelegate 数据上送代理
     */
    void setReportDelegate(PageTraceReportDelegate reportDelegate);

    /**
     * 设置日志是否启用
     *
     * @param logEnabled 是否打印日志
     */
    void setLogEnabled(boolean logEnabled);

    /**
     * 设置是否修复Header
     *
     * @param fixHeaderEnabled 是否修复
     */
    void setFixHeaderEnabled(boolean fixHeaderEnabled);

    /**
     * 设置上送时使用的调度器
     *
     * @param scheduler 上送调度器
     */
    void setScheduler(PageTraceScheduler scheduler);

    /**
     * 设置失败的重试次数
     * @param retryTimes 重试次数
     */
    void setRetryTimes(int retryTimes);

    /**
     * 设置重试的延时时间
     * @param retryDelay 延时时间
     */
    void setRetryDelay(long retryDelay);

}
