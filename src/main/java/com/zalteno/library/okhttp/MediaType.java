/*
 * Wraps a parsed OkHttp media type.
 */
package com.zalteno.library.okhttp;

/**
 * Content type of a request body (the library's thin layer over OkHttp).
 */
public final class MediaType {

    /**
     * This field is package-private, so NetworkManager, in another package, cannot read it and
     * rebuilds the type from toString instead.
     */
    final okhttp3.MediaType delegate;

    private MediaType(okhttp3.MediaType delegate) {
        this.delegate = delegate;
    }

    /**
     * Parses a content type such as "application/gzip"; null when it cannot be parsed.
     */
    public static MediaType parse(String value) {
        okhttp3.MediaType type = okhttp3.MediaType.parse(value);
        // A malformed value yields null rather than an exception.
        return type == null ? null : new MediaType(type);
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
