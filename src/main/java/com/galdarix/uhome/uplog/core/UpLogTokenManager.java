/*
 * Keeps a shared token bucket that gates log output. setMaxTokenCount sets the capacity and
 * refills the bucket to half of it. putTokenToBucket adds a twentieth of the capacity,
 * haveUsableToken spends one token, and isTokenAffluent reports whether at least a quarter of the
 * capacity remains. The logger count divides the capacity into a per-logger threshold.
 */
package com.galdarix.uhome.uplog.core;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class UpLogTokenManager {
    /**
     * 最大token数量，当前的桶中最大容量
     */
    private final AtomicLong mMaxTokenCount;

    /**
     * 当前token容量
     */
    private final AtomicInteger mTokenBucket;

    /**
     * logger 数量
     */
    private final AtomicInteger mLoggerCount;


    private static final class Singleton {
        private static final UpLogTokenManager INSTANCE = new UpLogTokenManager();
    }

    public static UpLogTokenManager getInstance() {
        return Singleton.INSTANCE;
    }

    private UpLogTokenManager() {
        mMaxTokenCount = new AtomicLong(0);
        mTokenBucket = new AtomicInteger(0);
        mLoggerCount = new AtomicInteger(0);
    }

    public void setMaxTokenCount(long maxTokenCount) {
        mMaxTokenCount.set(maxTokenCount);
        // Each cap change from the limit manager discards the remaining tokens and starts again
        // from half the new capacity.
        this.resetTokenBucket();
    }

    public void setLoggerCount(int loggerCount) {
        mLoggerCount.set(loggerCount);
    }

    public boolean haveUsableToken() {
        boolean canWrite = false;
        // Returns true and removes one token only when the bucket holds at least one.
        if (mTokenBucket.get() > 0) {
            canWrite = true;
            mTokenBucket.getAndDecrement();
        }
        return canWrite;
    }

    public void resetTokenBucket() {
        // A capacity of 95 gives 47.5, which is floored to 47 tokens.
        double num = mMaxTokenCount.get() * 1.0 / 2;
        mTokenBucket.set((int) Math.floor(num));
    }

    public void putTokenToBucket() {
        // Capacity 95 adds floor(4.75) = 4 tokens, and any capacity below 20 adds none.
        double num = mMaxTokenCount.get() * 1.0 / 2 / 10;
        int putCount = (int) Math.floor(num);
        mTokenBucket.getAndAdd(putCount);
    }

    public long getLoggerThreshold() {
        // Integer division, so a capacity of 95 shared by 3 loggers gives 31.
        return mMaxTokenCount.get() / mLoggerCount.get();
    }

    /**
     * 当 token >= 最大容量的 1/4 时，认为token桶 富裕
     */
    public boolean isTokenAffluent() {
        // Also integer division: with capacity 95 the bucket counts as affluent at 23 tokens or
        // more.
        return mTokenBucket.get() >= mMaxTokenCount.get() / 4;
    }


}
