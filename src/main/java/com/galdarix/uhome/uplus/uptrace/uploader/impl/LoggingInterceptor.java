/*
 * Wraps OkHttp's body-level logging interceptor behind a switch: when enabled it logs request and
 * response headers and bodies, otherwise it forwards the request unchanged.
 */
package com.galdarix.uhome.uplus.uptrace.uploader.impl;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class LoggingInterceptor implements Interceptor {

    private final HttpLoggingInterceptor interceptor;

    private boolean enabled;

    public LoggingInterceptor() {
        this(true);
    }

    public LoggingInterceptor(boolean enabled) {
        this.enabled = enabled;
        // BODY level logs whole bodies, so a full batch of trace records appears in the log.
        interceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (enabled) {
            return interceptor.intercept(chain);
        } else {
            return chain.proceed(chain.request());
        }
    }
}
