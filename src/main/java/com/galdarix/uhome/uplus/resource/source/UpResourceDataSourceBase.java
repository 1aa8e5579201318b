/*
 * Shared base for data sources, holding a test-data flag and adjustable HTTP retry settings.
 * retryWithDelay wraps an Observable so that a failure resubscribes it after a fixed delay, up to
 * a limit. The settings live in AtomicIntegers, so setters may run on other threads.
 * retryWithDelay reads them once when it wraps, so a later change only affects observables wrapped
 * after it.
 */
package com.galdarix.uhome.uplus.resource.source;

import com.galdarix.uhome.uplus.resource.UpResourceException;
import com.galdarix.uhome.uplus.resource.UpResourceLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class UpResourceDataSourceBase implements UpResourceDataSource {

    public static final int HTTP_REQUEST_RETRY_TIMES = 3;
    /**
     * Seconds, since the timer in RetryWithDelay uses TimeUnit.SECONDS.
     */
    public static final int HTTP_REQUEST_RETRY_DELAY = 2;

    private final boolean testDataEnabled;

    /**
     * HTTP请求最大重试次数
     */
    private final AtomicInteger httpRequestRetryTimes;

    /**
     * HTTP请求重试时间间隔
     */
    private final AtomicInteger httpRequestRetryDelay;

    public UpResourceDataSourceBase(boolean testDataEnabled) {
        this.testDataEnabled = testDataEnabled;
        this.httpRequestRetryTimes = new AtomicInteger(HTTP_REQUEST_RETRY_TIMES);
        this.httpRequestRetryDelay = new AtomicInteger(HTTP_REQUEST_RETRY_DELAY);
    }

    public boolean isTestDataEnabled() {
        return this.testDataEnabled;
    }

    public int getHttpRequestRetryTimes() {
        return this.httpRequestRetryTimes.get();
    }

    public int getHttpRequestRetryDelay() {
        return this.httpRequestRetryDelay.get();
    }

    @Override
    public void setHttpRequestRetryTimes(int times) {
        // A non-positive count is ignored and the previous value stays.
        if (times > 0) {
            this.httpRequestRetryTimes.set(times);
        }
    }

    @Override
    public void setHttpRequestRetryDelay(int delay) {
        // Zero is accepted and means a retry with no wait.
        if (delay >= 0) {
            this.httpRequestRetryDelay.set(delay);
        }
    }

    protected <T> Observable<T> retryWithDelay(Observable<T> observable) {
        int retryTimes = getHttpRequestRetryTimes();
        int retryDelay = getHttpRequestRetryDelay();
        // A new RetryWithDelay is made per call, so each wrapped observable starts its own count
        // at zero.
        return observable.retryWhen(new RetryWithDelay(retryTimes, retryDelay));
    }

    public static class RetryWithDelay implements Function<Observable<? extends Throwable>, ObservableSource<?>> {

        private final int retryTimes;
        private final int retryDelay;
        private int retryCount;

        public RetryWithDelay(int retryTimes, int retryDelay) {
            this.retryTimes = retryTimes;
            this.retryDelay = retryDelay;
        }

        @Override
        public ObservableSource<?> apply(Observable<? extends Throwable> observable) throws Exception {
            return observable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                @Override
                public ObservableSource<?> apply(Throwable throwable) throws Exception {
                    // The count is compared before it is incremented. With retryTimes 3, errors
                    // one to three see 0, 1 and 2 and are retried, and the fourth sees 3 and is
                    // passed on, so the source runs at most four times. A NotSupportException
                    // fails at once and does not use up a count.
                    if ((throwable instanceof UpResourceException.NotSupportException) || //不再重试的错误
                        retryCount++ >= retryTimes /*超过重试次数*/) {
                        return Observable.error(throwable);
                    }
                    UpResourceLog.logger().warn("RetryWithDelay: error=" + throwable.getMessage(), throwable);
                    // When the timer emits, retryWhen resubscribes the source.
                    return Observable.timer(retryDelay, TimeUnit.SECONDS);
                }
            });
        }
    }
}
