/*
 * Hashes strings or byte arrays with a named MessageDigest algorithm and turns the digest into
 * text through StringUtil.bytesToString, encoding string input as UTF-8 first. Empty input is not
 * hashed: a null or empty string comes back unchanged, while an empty or null byte array, or an
 * unknown algorithm, gives null.
 */
package com.zalteno.library.common.util;

import android.text.TextUtils;

import com.zalteno.library.common.logger.uSDKLogger;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密类
 */
public class Encrypt {
    public static String md5(String data) {
        return digestString(data, "MD5");
    }

    public static String sha256(String data) {
        return digestString(data, "SHA-256");
    }

    public static String sha256Bytes(byte[] data) {
        return digest(data, "SHA-256");
    }

    public static String digestString(String data, String algorithm) {
        // So md5("") returns "" and md5(null) returns null.
        String result = data;
        if (TextUtils.isEmpty(data) == false) {
            result = digest(data.getBytes(Charset.forName("utf-8")), algorithm);
        }
        return result;
    }

    public static String digest(byte[] data, String algorithm) {
        if (data == null || data.length == 0) {
            uSDKLogger.error("encrypt null data");
            return null;
        }

        try {
            MessageDigest md5 = MessageDigest.getInstance(algorithm);
            md5.update(data);
            byte[] md5Digests = md5.digest();
            return StringUtil.bytesToString(md5Digests);
        } catch (NoSuchAlgorithmException e) {
            uSDKLogger.debug("encrypt error -> %s", e);
        }

        return null;
    }
}
