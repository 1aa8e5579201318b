/*
 * Interceptor that forwards each call to a replaceable inner interceptor held in an
 * AtomicReference, or proceeds the chain itself when none is set. setInterceptor may run while
 * requests are in flight. Each intercept reads the reference once, so a single request uses one
 * delegate throughout.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.okhttp;

import com.galdarix.uhome.uplus.plugin.uphttp.util.HttpPluginLogger;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UpHttpInterceptor implements Interceptor {
    private final AtomicReference<Interceptor> reference;

    public UpHttpInterceptor() {
        this(null);
    }

    public UpHttpInterceptor(Interceptor otherInterceptor) {
        this.reference = new AtomicReference<>(otherInterceptor);
    }

    public void setInterceptor(Interceptor otherInterceptor) {
        this.reference.set(otherInterceptor);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        //尝试从旧的Interceptor截获
        Interceptor interceptorOld = reference.get();
        if (interceptorOld != null) {
            try {
                // If the delegate throws, it is logged and rethrown rather than proceeding the chain
                // again, since the delegate may already have sent the request.
                return interceptorOld.intercept(chain);
            } catch (Exception e) {
                HttpPluginLogger.logger().info("okhttp intercept exception={}", e);
                // Non-IOException failures from the delegate are wrapped, so callers of intercept
                // see only IOException.
                throw e instanceof IOException ? (IOException) e : new IOException("OkHttp intercept error :" + e);
            }
        }
        //如果没有旧的Interceptor, 则使用常规方式执行
        try {
            Request request = chain.request();
            return chain.proceed(request);
        } catch (Exception e) {
            HttpPluginLogger.logger().error("OkHttp proceed exception={}", e);
            // Every failure here, IOException included, becomes a new IOException whose message
            // holds the original's toString. For example, a SocketTimeoutException yields a
            // message containing "SocketTimeoutException", which createUplusHttpCode still maps to
            // 1 by its text.
            throw new IOException("OkHttp process error :" + e);
        }

    }
}
