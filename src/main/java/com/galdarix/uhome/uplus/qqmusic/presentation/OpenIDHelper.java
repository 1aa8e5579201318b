/*
 * Builds the encrypted request for QQ Music's OpenID exchange, then opens and checks the answer,
 * all through static methods. getEncryptString must run first, because it stores the nonce that
 * checkQMSign compares against, and only the most recent nonce passes. Every failure is logged and
 * turned into null or false.
 */
package com.galdarix.uhome.uplus.qqmusic.presentation;

import android.util.Base64;

import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * QQ音乐OpenID加解密：the request carries a nonce signed with the app's private key, encrypted with
 * QQ Music's public key; QQ Music's answer comes encrypted with the app's public key and carries
 * QQ Music's signature of the same nonce.
 */
public class OpenIDHelper {

    /**
     * QQ音乐的公钥 (X.509, Base64).
     */
    private static final String QQMUSIC_PUBLIC_KEY = "YOUR_QQMUSIC_PUBLIC_KEY";

    /**
     * The nonce of the last request, which the answer's nonce must match.
     */
    private static String lastNonce;

    public static String getEncryptString(String nonce) {
        // The nonce is stored before anything can fail, so even a failed request replaces the
        // previous one. A null nonce fails at getBytes and yields null.
        lastNonce = nonce;
        try {
            JSONObject content = new JSONObject();
            content.put("nonce", nonce);
            content.put("sign", RSAUtils.sign(nonce.getBytes(StandardCharsets.UTF_8), Config.OPENID_APP_PRIVATE_KEY));
            content.put("callbackUrl", Config.getQqMusicCallBackUrl());
            // The JSON holds nonce, sign and callbackUrl, and the encrypted bytes are returned as
            // Base64 without line breaks.
            byte[] encrypted = RSAUtils.encryptByPublicKey(content.toString().getBytes(StandardCharsets.UTF_8), QQMUSIC_PUBLIC_KEY);
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            UpPluginLog.logger().error("getEncryptString exception={}", e.toString());
            return null;
        }
    }

    public static String decryptQQMEncryptString(String encryptString) {
        if (encryptString == null) {
            return null;
        }
        try {
            // Base64.DEFAULT decoding also accepts text containing line breaks, and the plaintext
            // is read as UTF-8.
            byte[] decrypted = RSAUtils.decryptByPrivateKey(Base64.decode(encryptString, Base64.DEFAULT), Config.OPENID_APP_PRIVATE_KEY);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            UpPluginLog.logger().error("decryptQQMEncryptString exception={}", e.toString());
            return null;
        }
    }

    public static boolean checkQMSign(String sign, String nonce) {
        // A nonce from an earlier request fails once a newer one has been sent. The stored nonce
        // is not cleared after a check, so the same one can pass again.
        if (nonce == null || !nonce.equals(lastNonce)) {
            return false;
        }
        try {
            return RSAUtils.verify(nonce.getBytes(StandardCharsets.UTF_8), QQMUSIC_PUBLIC_KEY, sign);
        } catch (Exception e) {
            UpPluginLog.logger().error("checkQMSign exception={}", e.toString());
            return false;
        }
    }
}
