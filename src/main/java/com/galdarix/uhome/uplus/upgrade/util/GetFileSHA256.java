/*
 * Computes a file's SHA-256 digest as a lowercase hex string. getFileSHA calls getHash, which
 * streams the file in 1024-byte chunks into a MessageDigest, and toHexString then writes each
 * digest byte as two hex digits.
 */
package com.galdarix.uhome.uplus.upgrade.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class GetFileSHA256 {
    /**
     * 获取文件的SHA-256摘要（十六进制字符串），出错时返回空字符串
     */
    public static String getFileSHA(File dexFile) {

        // Stays empty if hashing throws, so callers can only detect a failure by the empty result.
        String value = "";
        try {
            value = getHash(dexFile, "SHA-256");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    private static String getHash(File file, String cipherName) throws Exception{
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
        byte[] buffer = new byte[1024];
        MessageDigest md5 = MessageDigest.getInstance(cipherName);
        int numRead = 0;
        while((numRead = bis.read(buffer)) != -1){
            md5.update(buffer, 0, numRead);
        }
        bis.close();
        return toHexString(md5.digest());
    }

    private static String toHexString(byte[] src) {
        StringBuilder sb = new StringBuilder();
        String hv;
        for (byte aSrc : src) {
            // Masking with 0xFF turns a negative byte such as -1 into 255 ("ff") rather than a
            // sign-extended "ffffffff".
            hv = Integer.toHexString(aSrc & 0xFF);
            // A single-digit value gets a leading zero, e.g. 10 becomes "0a", so every byte adds
            // exactly two characters.
            if (hv.length() == 1) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }

}
