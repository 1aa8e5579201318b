/*
 * Stateless static helpers. Of the two isBlank overloads, only the string one counts whitespace as
 * blank.
 */
package com.galdarix.uhome.upbase;

import java.io.Closeable;
import java.nio.charset.Charset;
import java.util.Collection;

/**
 * Small static helpers shared by the uplus modules: blank checks, null-safe equality, quiet close
 * and hex encoding.
 */
public final class UpBaseHelper {

    /**
     * Resolved once when the class loads; UTF-8 is a standard charset that Java must support, so
     * forName does not fail.
     */
    public static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private UpBaseHelper() {
    }

    /**
     * True for null, empty, or only whitespace.
     */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        // Stops at the first non-whitespace character, so " \t\n" is blank and " a " is not.
        // Character.isWhitespace does not count the no-break space, so a string of only those is
        // not blank.
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True for null or empty.
     */
    public static boolean isBlank(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Any Exception from close, runtime ones included, is swallowed; Errors still
            // propagate.
            closeable.close();
        } catch (Exception ignored) {
            // closing is best effort
        }
    }

    /**
     * Lower-case hex, two characters per byte; null gives null.
     */
    public static String bytes2HexStr(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // Two characters per byte, so a zero-length array gives an empty string.
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops the sign bits that >> copies for negative bytes. For byte 0xAB (-85),
            // >> 4 gives -6, and & 0x0f gives 10, 'a'; the low nibble 11 gives 'b', so the result
            // is "ab".
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(chars);
    }
}
