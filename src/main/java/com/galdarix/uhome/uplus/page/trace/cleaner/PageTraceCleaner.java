package com.galdarix.uhome.uplus.page.trace.cleaner;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.callback.UpCallback;

import java.util.concurrent.Executor;

public interface PageTraceCleaner {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. It is the lower bound for
     * setRetention and the unit for the other two limits.
     */
    long RETENTION_MINIMUM = 24L * 60L * 60L * 1000L; // 1 天
    /**
     * 30 × 86,400,000 = 2,592,000,000 ms. The long arithmetic keeps the product out of int range.
     */
    long RETENTION_MAXIMUM = 30L * RETENTION_MINIMUM; // 30 天
    long RETENTION_DEFAULT = 7L * RETENTION_MINIMUM; // 7 天

    /**
     * 设置原始数据保留时长，默认为 7 天，范围在 [1 天, 30 天]，超出范围的值取最近的边界值
     */
    void setRetention(long retentionMillis);

    /**
     * 裁剪原始数据
     *
     * @param executor 在指定的线程池中执行
     * @param callback 该方法在 executor 的某一线程中执行
     */
    void trimPageTraces(String userId, Executor executor, UpCallback<UpBaseResult<String>> callback);

    /**
     * 裁剪大数据第三方数据上传列表
     *
     * @param executor 在指定的线程池中执行
     * @param callback 该方法在 executor 的某一线程中执行
     */
    void trimUploadList(String userId, Executor executor, UpCallback<UpBaseResult<String>> callback);

}
