/*
 * Hashes the UTF-8 bytes of a text with MD5 and returns the digest as hex text. It returns an
 * empty string when the platform has no MD5.
 */
package com.pelvador.sale.app;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of the request signature text, as 32 lower-case hex digits.
 */
public class Md5Encode {

    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // & 0xFF turns a negative byte such as -1 into 255, so it prints as ff and not as
                // a sign-extended value.
                builder.append(String.format("%02x", b & 0xFF));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
