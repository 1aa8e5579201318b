/*
 * Byte utilities covering LZ4 compression through lz4-java, Base64 with Android's NO_WRAP flag,
 * and hex encoding. lz4Decompress needs the exact original length, which the LZ4 block output does
 * not store, so callers must keep that length alongside the data.
 */
package com.galdarix.uhome.nebula.util;

import android.util.Base64;

import com.galdarix.uhome.nebula.base.NebulaLog;

import net.jpountz.lz4.LZ4Compressor;
import net.jpountz.lz4.LZ4Factory;
import net.jpountz.lz4.LZ4FastDecompressor;

public class BinaryHelper {
    public static byte[] lz4Compressor(byte[] data) {
        LZ4Compressor compress = LZ4Factory.fastestInstance().fastCompressor();
        // Exceptions from compress are not caught here, unlike in lz4Decompress.
        return compress.compress(data);
    }

    public static byte[] lz4Decompress(byte[] src, int uncompressedLen) {
        byte[] result = null;
        try {
            LZ4FastDecompressor decompressor = LZ4Factory.fastestInstance().fastDecompressor();
            // The fast decompressor works from the stated output length. Any Throwable, such as
            // one raised by a wrong length, is logged, and null is returned instead.
            result = decompressor.decompress(src, uncompressedLen);
        } catch (Throwable throwable) {
            NebulaLog.logger().error("lz4Decompress error", throwable);
        }
        return result;
    }

    public static String base64Encode(byte[] data) {
        // NO_WRAP yields a single line with no line breaks; base64Decode passes the same flag.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(String base64) throws IllegalAccessException {
        return Base64.decode(base64,Base64.NO_WRAP);
    }

    public static String bytesToHexString(byte[] tobe) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input returns null rather than an empty string.
        if (tobe == null || tobe.length <= 0) {
            return null;
        }
        for (int i = 0; i < tobe.length; i++) {
            int v = tobe[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Pads single-digit bytes, so 0x05 becomes "05" instead of "5".
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
}
