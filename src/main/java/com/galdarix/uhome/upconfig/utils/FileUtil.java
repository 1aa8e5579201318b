/*
 * Reads a text asset into one String, line by line through a BufferedReader, and closes the reader
 * in a finally block. Line breaks are dropped, which JSON content tolerates.
 */
package com.galdarix.uhome.upconfig.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {
    public static String readConfigJsonFromAssets(Context context, String fileName) throws IOException {
        AssetManager assetManager = context.getAssets();
        InputStream inputStream;
        BufferedReader reader = null;
        // If open throws, the IOException reaches the caller before any reader exists to close.
        inputStream = assetManager.open(fileName);
        // No charset is given, so the platform default decodes the bytes.
        InputStreamReader inputReader = new InputStreamReader(inputStream);
        reader = new BufferedReader(inputReader);
        StringBuffer buffer = new StringBuffer();
        String line = "";
        try {
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so lines are joined with nothing between them;
                // "a\nb" becomes "ab".
                buffer.append(line);
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        return buffer.toString();
    }
}
