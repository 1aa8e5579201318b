/*
 * Throttles logging by comparing how many logs arrived with how many were processed in each
 * period, and pushes a new cap into the token manager. Callers count with didReceive and
 * didDealLog, then call dynamicAdjustLimit once per period. A backlog of ten or more logs lowers
 * the cap below the processed count. An empty or negative backlog restores the cap set through
 * setMaximumLimit. A backlog of one to nine leaves the cap as it is.
 */
package com.galdarix.uhome.uplog.core;

/**
 *  概述: 日志输出动态限流功能
 *        入流量 - 出流量 >= 10 时，拉低阈值到 出流量 - 差值的10%
 *        入流量 <= 出流量          时，回到最大阈值
 */
public class UpLogDynamicLimitManager {

    private static class Singleton{
        private static final UpLogDynamicLimitManager INSTANCE = new UpLogDynamicLimitManager();
    }

    public static UpLogDynamicLimitManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * 日志入流量和出流量差值波动比例
     */
    private final int LIMIT_ADJUST_VOLATILITY_NUM = 10;
    /**
     * 设置为该值时不设限制
     */
    private final int LIMIT_ADJUST_MAX_NUM = 0;
    /**
     * Stays false until setMaximumLimit gets a value that is not 0 and is below Integer.MAX_VALUE;
     * while false, dynamicAdjustLimit does nothing.
     */
    private boolean enableLimit;
    // 日志入流量
    private volatile long receiveCount = 0;
    // 日志出流量|处理量
    private volatile long dealLogCount = 0;
    // 通过 setMaximumLimit 设置的最大限流阈值
    private long maximumLimit = Integer.MAX_VALUE;

    public UpLogDynamicLimitManager() {}

    public void setMaximumLimit(long maximumLimit) {
        // Both 0 and any value at or above Integer.MAX_VALUE turn limiting off and leave the
        // stored maximumLimit unchanged.
        if (maximumLimit != LIMIT_ADJUST_MAX_NUM && maximumLimit < Integer.MAX_VALUE) {
            enableLimit = true;
            this.maximumLimit = maximumLimit;
            return;
        }
        enableLimit = false;
    }

    /**
     * Call this when a log is received.
     */
    public void didReceive() {
        ++ receiveCount;
    }

    /**
     * Call this when a log is dealed.
     */
    public void didDealLog() {
        ++ dealLogCount;
    }

    /**
     * 请在一个时间段到后调用该方法，进行动态限流判断
     */
    public void dynamicAdjustLimit() {
        if (!enableLimit) return;
        synchronized (this) {
            long difference = receiveCount - dealLogCount;
            if (difference >= LIMIT_ADJUST_VOLATILITY_NUM) {
                // With 150 received and 100 dealt, the difference is 50, so the cap becomes 100 -
                // 50/10 = 95.
                long maxTokenCount = dealLogCount - difference / LIMIT_ADJUST_VOLATILITY_NUM;
                if (maxTokenCount > 0) {
                    UpLogTokenManager.getInstance().setMaxTokenCount(maxTokenCount);
                } else {
                    // With 100 received and only 3 dealt, 3 - 97/10 = -6, so the cap is held at 1
                    // instead of going to zero or below.
                    UpLogTokenManager.getInstance().setMaxTokenCount(1);
                }
            } else if (difference <= 0) {
                UpLogTokenManager.getInstance().setMaxTokenCount(maximumLimit);
            }
            // Logs still unprocessed carry over as the next period's starting receive count, and
            // the dealt count starts again from zero.
            receiveCount = receiveCount - dealLogCount;
            dealLogCount = 0;
        }
    }
}
