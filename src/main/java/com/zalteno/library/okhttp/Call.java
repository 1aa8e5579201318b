/*
 * Wraps a started OkHttp call so callers can cancel it; cancelling an enqueued call makes OkHttp
 * report it through onFailure.
 */
package com.zalteno.library.okhttp;

/**
 * One request that has been started; handed to {@link Callback}.
 */
public final class Call {

    private final okhttp3.Call delegate;

    public Call(okhttp3.Call delegate) {
        this.delegate = delegate;
    }

    public void cancel() {
        delegate.cancel();
    }
}
