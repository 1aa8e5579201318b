/*
 * Turns a throwable's printed stack trace into a string by writing it through a PrintWriter into
 * an in-memory byte buffer; it returns "" if closing the buffer fails.
 */
package com.zalteno.library.common.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 对象辅助类
 */
public class BeanUtil {

    /**
     * <p>将exception的内容打印成一个字符串</p>
     */
    public static String stackTraceToString(Throwable excp) {
        try (ByteArrayOutputStream tmpStream = new ByteArrayOutputStream();
             PrintWriter out = new PrintWriter(tmpStream);) {
            excp.printStackTrace(out);
            out.flush();

            // Decoded with the platform default charset; the flush above must come first because
            // PrintWriter buffers its output.
            return tmpStream.toString();
        } catch (IOException e) {
            Log.e("BeanUtil", "exception2String excp -> %s", e);
        }

        return "";
    }
}
