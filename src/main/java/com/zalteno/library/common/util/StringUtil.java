/*
 * Null-tolerant string checks and a byte-to-hex encoder.
 */
package com.zalteno.library.common.util;

/**
 * Small string helpers of the uSDK common library.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Null and "" are empty; blanks are not.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Lower-case hex text of the bytes, two characters per byte.
     */
    public static String bytesToString(byte[] bytes) {
        // bytes must not be null, because bytes.length throws NullPointerException; an empty array
        // gives a zero-length result.
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask after the shift removes sign extension: byte -1 gives (b >> 4) & 0xF = 15
            // and b & 0xF = 15, so "ff", and byte 10 gives "0a".
            builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return builder.toString();
    }
}
