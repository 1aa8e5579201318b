/*
 * Holds a replaceable OkHttp interceptor in an AtomicReference, so it can be set or cleared while
 * clients are in use. When no delegate is set, the request passes through unchanged.
 */
package com.galdarix.uhome.uplus.plugins.http;

import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Interceptor;
import okhttp3.Response;

public class UpHttpInterceptor implements Interceptor {

    private final AtomicReference<Interceptor> reference;

    public UpHttpInterceptor() {
        this(null);
    }

    public UpHttpInterceptor(Interceptor interceptor) {
        this.reference = new AtomicReference<>(interceptor);
    }

    public Interceptor getInterceptor() {
        return reference.get();
    }

    public void setInterceptor(Interceptor interceptor) {
        reference.set(interceptor);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The delegate is read once, so a concurrent setInterceptor cannot switch it mid-call; the
        // delegate must proceed the chain itself.
        Interceptor interceptor = reference.get();
        if (interceptor != null) {
            try {
                // If the delegate throws, the exception is logged and rethrown as an IOException.
                return interceptor.intercept(chain);
            } catch (Exception e) {
                UpPluginLog.logger().error("okhttp intercept exception={}", e);
                // IOExceptions pass through unchanged; any other exception is wrapped with the
                // original as its cause.
                throw e instanceof IOException ? (IOException) e : new IOException("OkHttp intercept error :" + e, e);
            }
        }
        try {
            // Here every exception, IOException included, is rethrown as a new IOException that
            // carries only the original's text.
            return chain.proceed(chain.request());
        } catch (Exception e) {
            UpPluginLog.logger().error("OkHttp proceed exception={}", e);
            throw new IOException("OkHttp process error :" + e);
        }
    }
}
