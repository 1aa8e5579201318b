/*
 * Deletes old rows from two page-trace tables on an Executor the caller supplies. trimPageTraces
 * removes lifecycle rows older than the retention window, and trimUploadList removes big-data rows
 * already flagged as uploaded. Both keep any row whose session column equals the userId argument.
 * Each task then passes a success or failure result from the private helpers to the callback, if
 * one was given. Retention is read inside the task, so the value in force when the task runs is
 * the one used.
 */
package com.galdarix.uhome.uplus.page.trace.cleaner.impl;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.callback.UpCallback;
import com.galdarix.uhome.uplus.page.trace.cleaner.PageTraceCleaner;
import com.galdarix.uhome.uplus.page.trace.database.PageTraceDataColumns;
import com.galdarix.uhome.uplus.page.trace.database.PageTraceDatabase;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceLog;

import java.util.concurrent.Executor;

/**
 * Implementing PageTraceDataColumns lets LifecycleColumns and BigDataColumns be named here without
 * the outer interface.
 */
public class PageTraceCleanerImpl implements PageTraceCleaner, PageTraceDataColumns {

    /**
     * Supplied at construction and used only to run the two DELETE statements through rawQuery.
     */
    private final PageTraceDatabase database;
    /**
     * Held in milliseconds. It starts at 7 days and stays within [1 day, 30 days] because
     * setRetention is the only writer.
     */
    private long retention = PageTraceCleaner.RETENTION_DEFAULT;

    public PageTraceCleanerImpl(PageTraceDatabase database) {
        this.database = database;
    }

    @Override
    public void setRetention(long retentionMillis) {
        // The value is raised to the minimum and then lowered to the maximum. For example,
        // 3,600,000 (1 hour) becomes 86,400,000, 60 days becomes 2,592,000,000, and any negative
        // value becomes 86,400,000.
        retention = Math.min(PageTraceCleaner.RETENTION_MAXIMUM,
                Math.max(PageTraceCleaner.RETENTION_MINIMUM, retentionMillis));
    }

    @Override
    public void trimPageTraces(final String userId, Executor executor, final UpCallback<UpBaseResult<String>> callback) {
        executor.execute(() -> {
            String[] args = new String[2];
            // The cutoff is now minus retention. With now at 1,000,000,000,000 and the 7-day
            // default of 604,800,000, the cutoff is 999,395,200,000, and only rows with a strictly
            // smaller ts match.
            args[0] = Long.toString(System.currentTimeMillis() - retention);
            args[1] = userId;
            UpBaseResult<String> result;
            try {
                // Under SQL's != a row whose session is NULL does not match, so such rows are kept
                // as well.
                database.rawQuery("DELETE FROM " + LifecycleColumns.TABLE_NAME +
                        " WHERE " + LifecycleColumns.CN_TS + "<? AND " + LifecycleColumns.CN_SESSION + "!=?", args);
                result = createStringSuccessResult();
            } catch (Exception e) {
                PageTraceLog.logger().error("trimPageTraces error: " + e.getMessage(), e);
                result = createStringFailureResult("trimPageTraces: " + e.getMessage());
            }
            // This runs after the try block, so an exception thrown by the callback itself is not
            // caught here and propagates to the executor.
            if (callback != null) {
                callback.onResult(result);
            }
            PageTraceLog.logger().debug("trimPageTraces finished.");
        });
    }

    @Override
    public void trimUploadList(final String userId, Executor executor, final UpCallback<UpBaseResult<String>> callback) {
        executor.execute(() -> {
            String[] args = new String[2];
            // Only rows whose uploaded column holds "1" match; rows holding "0" or any other value
            // survive.
            args[0] = BigDataColumns.CV_UPLOADED_TRUE;
            args[1] = userId;
            UpBaseResult<String> result;
            try {
                database.rawQuery("DELETE FROM " + BigDataColumns.TABLE_NAME +
                        " WHERE " + BigDataColumns.CN_UPLOADED + "=? AND " + BigDataColumns.CN_SESSION + "!=?", args);
                result = createStringSuccessResult();
            } catch (Exception e) {
                PageTraceLog.logger().error("trimUploadList error: " + e.getMessage(), e);
                result = createStringFailureResult("trimUploadList: " + e.getMessage());
            }
            if (callback != null) {
                callback.onResult(result);
            }
            PageTraceLog.logger().debug("trimUploadList finished.");
        });
    }

    private UpBaseResult<String> createStringSuccessResult() {
        return new UpBaseResult<>(UpBaseCode.SUCCESS, null, "000000", "操作成功");
    }

    private UpBaseResult<String> createStringFailureResult(String cause) {
        // The same fixed codes are used for every exception. Only the cause text changes, and it
        // is prefixed with the method name.
        return new UpBaseResult<>(UpBaseCode.FAILURE, cause, "999999", "未知错误");
    }

}
