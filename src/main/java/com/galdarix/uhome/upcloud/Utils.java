/*
 * Thin static aliases over UpCloudUtils for the interceptors: the request body as text, md5 and
 * sha256 digests, and hex encoding.
 */
package com.galdarix.uhome.upcloud;

import java.io.IOException;

import okhttp3.Request;

/**
 * {@link UpCloudUtils} under the name the interceptors use, with the digest helpers they call.
 */
public class Utils extends UpCloudUtils {

    public static String getRequestBodyAsString(Request request) throws IOException {
        return readRequestBody(request);
    }

    public static String md5(String str) {
        return md5Hex(str);
    }

    public static String sha256(String str) {
        return sha256Hex(str);
    }

    public static String binaryToHexString(byte[] bytes) {
        // A null array gives an empty string instead of reaching toHexString.
        return bytes == null ? "" : toHexString(bytes);
    }
}
