/*
 * Provides static helpers that turn a string's UTF-8 bytes into a lowercase hex digest: sha256
 * gives 64 characters of SHA-256 and getSignValue gives 32 characters of MD5. Neither method
 * throws. Any exception, including the one from a null input, is logged and an empty string is
 * returned, because the digest is computed before any character is appended.
 */
package com.galdarix.uhome.uplus.plugins.user;

import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class UpUserHelper {

    //region ==========SHA256============
    public static String sha256(String text) {
        StringBuilder sha256HexStr = new StringBuilder();
        try {
            MessageDigest sha256 = MessageDigest.getInstance("sha-256");
            byte[] digest = sha256.digest(text.getBytes(StandardCharsets.UTF_8));
            for (byte b : digest) {
                // Masking with 0xFF makes the byte unsigned, so -1 becomes 255 and prints "ff",
                // not "ffffffff". A value below 16, such as 10, gives "a", which is padded to "0a"
                // so that every byte takes two characters.
                String shaHex = Integer.toHexString(b & 0xFF);
                if (shaHex.length() == 1) {
                    sha256HexStr.append("0");
                }
                sha256HexStr.append(shaHex);
            }
        } catch (Exception e) {
            UpPluginLog.logger().error(e.getMessage(), e);
        }
        return sha256HexStr.toString();
    }
    //endregion

    //region ==========获取sign============
    public static String getSignValue(String str) {
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(str.getBytes(StandardCharsets.UTF_8));
            byte[] bytes = messageDigest.digest();
            final String HEXES = "0123456789abcdef";
            for (int i = 0; i < bytes.length; i++) {
                // Each byte yields two hex digits, one per nibble. For 0xA7, (0xA7 & 0xf0) >> 4 is
                // 10, giving 'a', and 0xA7 & 0x0f is 7, giving '7'.
                sb.append(HEXES.charAt((bytes[i] & 0xf0) >> 4)).append(HEXES.charAt((bytes[i] & 0x0f)));

            }
        } catch (Exception e) {
            UpPluginLog.logger().error(e.getMessage(), e);
        }
        return sb.toString();
    }
    //endregion
}
