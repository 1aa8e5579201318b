/*
 * Maps a possibly null charset to a usable one, falling back to the JVM default so callers need
 * not check for null.
 */
package com.zalteno.library.common.io;

import java.nio.charset.Charset;

/**
 * Charset helpers for IOUtils.
 */
public final class Charsets {

    private Charsets() {
    }

    /**
     * The given charset, or the platform default for null.
     */
    public static Charset toCharset(Charset charset) {
        return charset == null ? Charset.defaultCharset() : charset;
    }
}
