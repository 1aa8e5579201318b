/*
 * Hashes strings into lowercase hex for user signing. sha256 digests the UTF-8 bytes with SHA-256
 * and getSignValue with MD5. Both log any exception and return whatever was appended so far, for
 * example an empty string when the input is null.
 */
package com.galdarix.uhome.nebula.user;

import com.galdarix.uhome.nebula.base.NebulaLog;

import java.security.MessageDigest;

public class UpUserHelper {

    public static String sha256(String org) {

        StringBuilder sb = new StringBuilder();
        try {
            byte[] bytes = MessageDigest.getInstance("sha-256").digest(org.getBytes("utf-8"));
            for (byte b : bytes) {
                String str = Integer.toHexString(b & 0xFF);
                // toHexString drops leading zeros, so byte 0x0A gives "a" and is padded to "0a".
                // That keeps two characters per byte, 64 in total.
                if (str.length() == 1) {
                    sb.append("0");
                }
                sb.append(str);
            }
        } catch (Exception x) {
            NebulaLog.logger().error(x.getMessage(), x);
        }
        return sb.toString();
    }

    //获取签名
    public static String getSignValue(String key) {

        StringBuilder signValue = new StringBuilder();
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(key.getBytes("utf-8"));
            for (int i = 0; i < bytes.length; i++) {
                // The high nibble and then the low nibble are looked up in the hex alphabet. For
                // example, byte 0xC3 masks to 0xC0 and shifts to 12, giving 'c'; then 0x03 gives
                // '3'. The result is 32 characters.
                signValue.append(String.valueOf("0123456789abcdef".charAt(
                    (0xf0 & bytes[i]) >> 4)));
                signValue.append(String.valueOf("0123456789abcdef".charAt(0x0f & bytes[i])));
            }
        } catch (Exception x) {
            NebulaLog.logger().error(x.getMessage(), x);
        }
        return signValue.toString();
    }
}
