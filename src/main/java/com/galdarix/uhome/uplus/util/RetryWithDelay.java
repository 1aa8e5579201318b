/*
 * Fits RxJava's retryWhen. Each error from the source is mapped to a timer that causes a
 * resubscribe after delayMillis. Once maxRetryCount retries have been used, the error is passed
 * on.
 */
package com.galdarix.uhome.uplus.util;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * 带延迟和重试次数控制的自动执行器
 */
public  class RetryWithDelay implements
        Function<Observable<Throwable>, ObservableSource<?>> {
    int retryCount = 0;
    int maxRetryCount = 1;
    int delayMillis = 0;

    public RetryWithDelay(int maxRetries, int delayMillis) {
        this.maxRetryCount = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> observable) throws Exception {
        return observable.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                // The counter is never reset, so one instance allows at most maxRetryCount retries
                // in total, even across subscriptions. With a maximum of 2, the third error is
                // emitted.
                if (++retryCount <= maxRetryCount) {
                    return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
                } else {
                    return Observable.error(throwable);
                }
            }
        });
    }
}
