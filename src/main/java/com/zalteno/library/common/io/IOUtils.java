/*
 * Static helpers that close streams while ignoring IOException, and that move text between byte
 * streams and character streams in a given charset. toString decodes a whole InputStream into a
 * StringBuilderWriter by calling copy. copy wraps the stream in an InputStreamReader and passes it
 * through copyToInt and copyLong to copyWithBuffer, which is where the read loop lives. Because
 * write and copyWithBuffer use @SneakyThrows, an IOException from the streams propagates unchecked
 * even though no method declares it.
 */
package com.zalteno.library.common.io;

import com.zalteno.library.common.io.output.StringBuilderWriter;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

import lombok.SneakyThrows;

public class IOUtils {
    public static final char FILE_SEPARATOR = File.separatorChar;
    /**
     * Filled in by the static block, which captures what PrintWriter.println writes, so it matches
     * the separator PrintWriter itself uses.
     */
    public static final String LINE_SEPARATOR;

    static {
        StringBuilderWriter strbWriter = new StringBuilderWriter(4);
        PrintWriter printWriter = new PrintWriter(strbWriter);
        printWriter.println();
        LINE_SEPARATOR = strbWriter.toString();
        printWriter.close();
    }

    public static void closeQuietly(InputStream input) {
        closeQuietly((Closeable) input);
    }

    public static void closeQuietly(OutputStream output) {
        closeQuietly((Closeable) output);
    }

    /**
     * A null argument does nothing. An IOException from close is swallowed, so callers cannot tell
     * a failed close from a successful one.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            // ignored
        }
    }

    public static String toString(InputStream inputStream, Charset encoding) {
        StringBuilderWriter sw = new StringBuilderWriter();
        copy(inputStream, sw, encoding);
        return sw.toString();
    }

    @SneakyThrows
    public static void write(String data, OutputStream output, Charset encoding) {
        if (data != null) {
            // Null data writes nothing. Otherwise the whole string is encoded in one call and
            // written as a single byte array.
            output.write(data.getBytes(Charsets.toCharset(encoding)));
        }
    }

    public static void copy(InputStream input, Writer output, Charset inputEncoding) {
        InputStreamReader in = new InputStreamReader(input, Charsets.toCharset(inputEncoding));
        copyToInt(in, output);
    }


    /**
     * Returns -1 once more than Integer.MAX_VALUE chars were copied. For example, 3,000,000,000
     * chars gives -1 even though the copy itself finished.
     */
    public static int copyToInt(Reader input, Writer output) {
        long count = copyLong(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public static long copyLong(Reader input, Writer output) {
        // Allocates a fresh 4096-char buffer on each call.
        return copyWithBuffer(input, output, new char[4096]);
    }


    @SneakyThrows
    public static long copyWithBuffer(Reader input, Writer output, char[] buffer) {
        long count = 0;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }
}
