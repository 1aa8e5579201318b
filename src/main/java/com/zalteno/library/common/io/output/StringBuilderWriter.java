/*
 * A Writer that collects everything written to it in one in-memory StringBuilder, which toString
 * returns. Because close and flush do nothing, the writer can still be written to and read after
 * it has been closed.
 */
package com.zalteno.library.common.io.output;

import java.io.Serializable;
import java.io.Writer;

public class StringBuilderWriter extends Writer implements Serializable {

    private final StringBuilder builder;

    public StringBuilderWriter() {
        this.builder = new StringBuilder();
    }

    public StringBuilderWriter(final int capacity) {
        this.builder = new StringBuilder(capacity);
    }

    @Override
    public Writer append(final char value) {
        builder.append(value);
        return this;
    }

    @Override
    public Writer append(final CharSequence value) {
        builder.append(value);
        return this;
    }

    @Override
    public Writer append(final CharSequence value, final int start, final int end) {
        builder.append(value, start, end);
        return this;
    }

    @Override
    public void close() {
    }

    @Override
    public void flush() {
    }

    /**
     * A null string is skipped, whereas StringBuilder.append on its own would append the text
     * "null".
     */
    @Override
    public void write(final String value) {
        if (value != null) {
            builder.append(value);
        }
    }

    @Override
    public void write(final char chr[], final int off, final int len) {
        // A null array is skipped in the same way. The offset and length go straight to
        // StringBuilder.append.
        if (chr != null) {
            builder.append(chr, off, len);
        }
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
