/*
 * Maps a request failure to a message for the user. message picks the text by exception type, and
 * process logs the failure and shows that text as a short toast when a context is given.
 * LiveObserver also uses message for its onFail text.
 */
package com.pelvador.sale.network;

import android.content.Context;

import com.pelvador.sale.utils.ToastUtil;
import com.pelvador.sale.utils.log.LogUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Tells the user why a request did not reach the live server.
 */
public class NetErrorHandler {

    public static void process(Context context, Throwable e) {
        LogUtils.e("NetErrorHandler", String.valueOf(e));
        if (context != null) {
            ToastUtil.showShortToast(context, message(e));
        }
    }

    static String message(Throwable e) {
        // An unknown host or a refused connection gets the connection message, and a timeout gets
        // its own message.
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return "网络连接异常，请检查网络";
        }
        if (e instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试";
        }
        if (e instanceof HttpException) {
            // HTTP failures include the status code, such as 502, inside the server-error text.
            // Anything else falls through to the generic data message.
            return "服务器异常(" + ((HttpException) e).code() + ")";
        }
        return "数据异常，请稍后重试";
    }
}
