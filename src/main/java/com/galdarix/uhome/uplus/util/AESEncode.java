/*
 * Static AES helpers with hex encoding. encryptCbc and decryptCBC use a fixed key string and IV in
 * CBC mode, and encryptCbc produces lower-case hex. decrypt reverses an ECB cipher whose key is
 * derived from another constant along a path that depends on the Android version. The hex helpers
 * convert between bytes and text. Every cipher method catches all exceptions, prints the stack
 * trace and returns null.
 */
package com.galdarix.uhome.uplus.util;

import android.os.Build;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESEncode {

    private final static String HEX = "0123456789ABCDEF";

    /*默认的加密算法*/
    private static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";

    /*指定为AES算法*/
    private static final String KEY_ALGORITHM = "AES";

    /*密钥*/
    private static final String KEY_PREFERECE = "PLACEHOLDER_KEY1";

    private static final String KEY_PREFERECE_CBC = "PLACEHOLDER_KEY2";

    /*
     * 生成密钥
     * */
    private static Key initSecretKey(String str) throws NoSuchAlgorithmException, NoSuchProviderException {

        byte[] keyBytes;
        // From Android P on, the 16 key bytes come from InsecureSHA1KeyDerivator. Before P, a
        // KeyGenerator initialised for 128 bits with a SecureRandom seeded from the string
        // produces them. decrypt needs this key to be rebuilt from the string alone, since no key
        // is stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            keyBytes = InsecureSHA1KeyDerivator.deriveInsecureKey(str.getBytes(), 16);
            return new SecretKeySpec(keyBytes, KEY_ALGORITHM);
        } else {
            KeyGenerator kg = KeyGenerator.getInstance(KEY_ALGORITHM);
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG", new CryptoProvider());
            secureRandom.setSeed(str.getBytes());
            kg.init(128, secureRandom);
            keyBytes = kg.generateKey().getEncoded();
            return new SecretKeySpec(keyBytes, KEY_ALGORITHM);
        }
    }

    /*
     * 生成密钥
     * */
    private static Key initSecretKeyCbc(String str) throws NoSuchAlgorithmException, NoSuchProviderException {
        // The string's bytes, in the default platform charset, are used as the key unchanged.
        // Their length must therefore be 16, 24 or 32 for AES to accept them.
        return new SecretKeySpec(str.getBytes(), KEY_ALGORITHM);
    }


    /**
     * Encrypts the UTF-8 bytes and returns lower-case hex. For example, a 5-byte input pads to one
     * 16-byte block and yields 32 hex characters. Null content ends in the catch and returns null.
     */
    public static String encryptCbc(String content) {

        try {
            Key secretKey = initSecretKeyCbc(KEY_PREFERECE_CBC);
            IvParameterSpec iv = new IvParameterSpec(getIv());
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_CBC);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            return parseByte2HexStrLowerCase(cipher.doFinal(content.getBytes("utf-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static final String CIPHER_ALGORITHM_CBC = "AES/CBC/PKCS5Padding";

    /**
     * Its bytes become the IV. CBC needs exactly 16, and this string has 16 characters.
     */
    private static final String IV_CBC = "0102030405060708";

    private static byte[] getIv() {
        return IV_CBC.getBytes();
    }

    /**
     * Expects hex of ciphertext made under the key derived from KEY_PREFERECE. The plaintext is
     * decoded with the default platform charset, not with UTF-8 as in encryptCbc.
     */
    public static String decrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, initSecretKey(KEY_PREFERECE));
            byte[] result = cipher.doFinal(parseHexStr2Byte(content));
            return new String(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decryptCBC(String content){
        try {
            Key secretKey = initSecretKeyCbc(KEY_PREFERECE_CBC);
            IvParameterSpec iv = new IvParameterSpec(getIv());
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_CBC);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // Hex parsing runs inside the try. Empty input gives a null array, which doFinal
            // rejects, and malformed hex throws, so both cases return null.
            byte[] result = cipher.doFinal(parseHexStr2Byte(content));
            return new String(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String parseByte2HexStr(byte buf[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF maps negative bytes into 0..255, so -1 becomes "ff". Single digits
            // get a leading zero, so every byte takes exactly two characters.
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    public static String parseByte2HexStrLowerCase(byte buf[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Reads two characters per byte. An odd trailing character is ignored, so "abc" yields the
     * single byte 0xAB. Empty input returns null rather than an empty array, and non-hex
     * characters throw NumberFormatException.
     */
    public static byte[] parseHexStr2Byte(String hexStr) {
        if (hexStr.length() < 1)
            return null;
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length() / 2; i++) {
            int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(
                    hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }

    /**
     * Same conversion as parseHexStr2Byte, but each pair is parsed in one call, and empty input
     * gives an empty array.
     */
    public static byte[] toByte(String hexString) {
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),
                    16).byteValue();
        return result;
    }

    public static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        // The shift keeps the sign bits, but the 0x0f mask drops them, so -1 gives "FF".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }


}
