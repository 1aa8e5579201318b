/*
 * Interceptor wrapper whose inner interceptor can be swapped at runtime through an
 * AtomicReference. When an inner interceptor is set the call is delegated to it; otherwise the
 * chain proceeds directly. Any exception from either path is logged and surfaced to OkHttp as an
 * IOException.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin;

import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.log.Log;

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

    public void setInterceptor(Interceptor interceptor) {
        reference.set(interceptor);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        // Read once per call, so a concurrent setInterceptor cannot change which interceptor
        // handles this request partway through.
        Interceptor interceptor = reference.get();
        if (interceptor != null) {
            // If the inner interceptor throws, the error is passed on and the request is not sent again.
            try {
                return interceptor.intercept(chain);
            } catch (Exception e) {
                // 记录日志后抛出异常
                Log.logger().info("okhttp intercept exception={}", e);
                // IOExceptions are rethrown as they are. Other exceptions are wrapped, with the
                // original kept as the cause.
                if (e instanceof IOException) {
                    throw (IOException) e;
                }
                throw new IOException("OkHttp intercept error :" + e, e);
            }
        }

        try {
            // Even an IOException from proceed is caught and rethrown as a new IOException, with
            // the original only in its message.
            return chain.proceed(chain.request());
        } catch (Exception e) {
            Log.logger().error("OkHttp proceed exception={}", e);
            throw new IOException("OkHttp process error :" + e);
        }
    }
}
