/*
 * Wraps an OkHttp response, exposing its status, success flag and body; closing it releases the
 * connection.
 */
package com.zalteno.library.okhttp;

import java.io.Closeable;

/**
 * HTTP response: status code, whether it is 2xx and the body. Must be closed.
 */
public final class Response implements Closeable {

    private final okhttp3.Response delegate;
    private final ResponseBody body;

    public Response(okhttp3.Response delegate) {
        this.delegate = delegate;
        // The body is wrapped once here, so every body() call returns the same ResponseBody; it is
        // null when OkHttp gave no body.
        this.body = delegate.body() == null ? null : new ResponseBody(delegate.body());
    }

    public int code() {
        return delegate.code();
    }

    public boolean isSuccessful() {
        // True for codes 200 to 299, so a 404 gives false.
        return delegate.isSuccessful();
    }

    public ResponseBody body() {
        return body;
    }

    @Override
    public void close() {
        // Closes the underlying response together with its body.
        delegate.close();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
