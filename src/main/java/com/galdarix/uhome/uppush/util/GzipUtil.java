/*
 * Turns a Base64 string of gzip data back into UTF-8 text in one static call.
 */
package com.galdarix.uhome.uppush.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * Unpacks a message content sent with comp "zip": Base64 text of gzip-compressed UTF-8.
 */
public class GzipUtil {

    private GzipUtil() {
    }

    public static String unzipString(String zipped) throws IOException {
        // Decodes with NO_WRAP. Input that is not valid Base64 makes decode throw
        // IllegalArgumentException rather than IOException.
        byte[] compressed = Base64.decode(zipped, Base64.NO_WRAP);
        // Data that is not gzip fails here with an IOException. Try-with-resources closes both
        // streams on every path.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(compressed));
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int read;
            // Reads in 4096-byte chunks until end of stream. The bytes are decoded only after all
            // are collected, so a multibyte UTF-8 character split across two chunks stays whole.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
