/*
 * Copies an input stream to an output stream: from Android Q with the platform copy, and before
 * that with a 4 KB buffer loop; neither stream is closed here.
 */
package com.galdarix.uhome.uplus.plugins.album.util;

import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * 将输入流复制到输出流
     */
    public static void copy(InputStream in,
                            OutputStream out) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            android.os.FileUtils.copy(in, out);
        } else {
            //4K缓存
            byte[] buf = new byte[4096];
            streamCopy(in, out, buf);
        }
    }

    private static void streamCopy(InputStream in, OutputStream out, byte[] buf) throws IOException {
        int len;
        // read returns -1 at end of stream; each chunk of up to 4096 bytes is written and flushed.
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
            out.flush();
        }
    }
}
