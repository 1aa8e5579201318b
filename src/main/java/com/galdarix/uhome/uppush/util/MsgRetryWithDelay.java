/*
 * Supplies retryWhen with a retry policy. Each error either ends the stream or schedules a
 * resubscription, and subclasses decide through needInterrupt when to stop early.
 */
package com.galdarix.uhome.uppush.util;

import com.galdarix.uhome.uppush.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * For retryWhen: resubscribes after each error, delayMillis later, at most maxRetries times; stops
 * at once with the error when needInterrupt() says so.
 */
public abstract class MsgRetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {

    private final int maxRetries;
    private final long delayMillis;
    /**
     * Kept in the instance and never reset, so one instance counts errors across every stream it
     * serves. A stream that needs its own retry budget needs a new instance.
     */
    private int retryCount;

    public MsgRetryWithDelay(int maxRetries, long delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    /**
     * Checked before the count is raised, so an interrupt does not use up a retry.
     */
    public abstract boolean needInterrupt();

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        return errors.flatMap(throwable -> {
            // With maxRetries 3, errors 1 to 3 raise retryCount to 1 to 3 and wait. Error 4 raises
            // it to 4, which is above 3, so the error is passed on. With maxRetries 0 there is
            // never a retry.
            if (needInterrupt() || ++retryCount > maxRetries) {
                return Observable.error(throwable);
            }
            Log.logger().info("retry {} of {} in {} ms after {}", retryCount, maxRetries, delayMillis, String.valueOf(throwable));
            // The timer emits once after the delay, and that emission makes retryWhen resubscribe.
            return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
        });
    }
}
