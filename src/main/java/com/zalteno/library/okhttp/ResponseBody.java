/*
 * Reads an OkHttp response body as text.
 */
package com.zalteno.library.okhttp;

import java.io.IOException;

/**
 * Body of a response; it can be read once.
 */
public final class ResponseBody {

    private final okhttp3.ResponseBody delegate;

    ResponseBody(okhttp3.ResponseBody delegate) {
        this.delegate = delegate;
    }

    /**
     * The whole body as text.
     */
    public String string() throws IOException {
        // OkHttp decodes with the content type's charset, or UTF-8 when there is none, and closes
        // the body, so a second call fails.
        return delegate.string();
    }
}
