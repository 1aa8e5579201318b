/*
 * Wraps RSA signing, signature checking and PKCS#1-padded encryption and decryption, with keys
 * passed in as Base64 text. Each public method decodes its key string, builds a PKCS#8 private or
 * X.509 public key through getKeyFactory, and uses a fresh Signature or Cipher, so no state is
 * shared between calls. Encryption and decryption work in fixed-size chunks, sized for a 1024-bit
 * key. All exceptions propagate to the caller.
 */
package com.galdarix.uhome.uplus.qqmusic.presentation;

import android.os.Build;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {
    /**
     * 非对称密钥算法
     */
    public static final String KEY_ALGORITHM = "RSA";

    /**
     * 签名生成算法
     */
    public static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    /**
     * 加密填充方式
     */
    private static final String CIHPER_KEY = "RSA/ECB/PKCS1Padding";

    /**
     * 需要注意，最大的加密字节数，不能超出(key size/8 - 11) byte。
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;

    /**
     * 需要注意，最大解密字节数，不能超出key size/8 byte。
     */
    private static final int MAX_DECRYPT_BLOCK = 128;

    /**
     * 使用PKCS8编码的RSA私钥对数据签名。
     * @param data 须要签名数据
     * @param privateKey 私钥
     * @return 签名
     * @throws Exception 处理过程中可能出现异常情况，由调用方处理
     */
    public static String sign(byte[] data, String privateKey) throws Exception {
        byte[] keyBytes = Base64.decode(privateKey, Base64.DEFAULT);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = getKeyFactory();
        PrivateKey priKey = keyFactory.generatePrivate(pkcs8KeySpec);
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(priKey);
        signature.update(data);
        // Base64.DEFAULT wraps output lines and appends a newline, so the returned signature
        // string contains line breaks.
        return Base64.encodeToString(signature.sign(), Base64.DEFAULT);
    }

    /**
     * 获取密钥生成器
     * @return 密钥生产工具
     * @throws Exception 可能出现的全部异常
     */
    private static KeyFactory getKeyFactory() throws Exception {
        KeyFactory keyFactory;
        // Below Android P the key factory is requested explicitly from the BC provider; from P on,
        // the platform default is used, since Android P restricts explicit BC requests for
        // algorithms that have other implementations.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            keyFactory = KeyFactory.getInstance(KEY_ALGORITHM, "BC");
        } else {
            keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        }
        return keyFactory;
    }

    /**
     * 校验签名
     * @param data 经签名的数据
     * @param publicKey 签名公钥
     * @param sign 私钥生成的签名
     * @return 校验是否通过
     * @throws Exception 可能会出现的全部异常
     */
    public static boolean verify(byte[] data, String publicKey, String sign) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        KeyFactory keyFactory = getKeyFactory();
        PublicKey publicK = keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(publicK);
        signature.update(data);
        // The sign argument is Base64-decoded before checking. A non-matching signature returns
        // false, while bad Base64 or a bad key throws.
        return signature.verify(Base64.decode(sign, Base64.DEFAULT));
    }

    /**
     * 功能描述: 私钥解密
     * @param encryptedData 密码存储的加密数据
     * @param privateKeyStr 私钥
     * @return 解密后的数据字节
     * @throws Exception 可能出现的异常
     */
    public static byte[] decryptByPrivateKey(byte[] encryptedData, String privateKeyStr) throws Exception {
        byte[] keyBytes = Base64.decode(privateKeyStr, Base64.DEFAULT);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = getKeyFactory();
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        // doFinal resets the cipher after each call, which lets the single initialized instance
        // process every chunk in the loop.
        Cipher cipher = Cipher.getInstance(CIHPER_KEY);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        int inputLen = encryptedData.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(encryptedData, offSet, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(encryptedData, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_DECRYPT_BLOCK;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }

    /**
     * 公钥加密
     * @param plainData 普通未加密数据
     * @param publicKeyStr 公钥
     * @return 加密后的数据字节
     * @throws Exception 可能出现的异常
     */
    public static byte[] encryptByPublicKey(byte[] plainData, String publicKeyStr) throws Exception {
        byte[] publicKeyBytes = Base64.decode(publicKeyStr, Base64.DEFAULT);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory keyFactory = getKeyFactory();
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance(CIHPER_KEY);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        int inputLen = plainData.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段加密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(plainData, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(plainData, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }
}
