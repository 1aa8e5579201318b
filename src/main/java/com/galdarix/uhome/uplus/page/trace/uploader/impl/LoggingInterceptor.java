/*
 * Wraps OkHttp's HttpLoggingInterceptor at BODY level, which logs headers and bodies, behind a
 * runtime switch. When the switch is off, the request goes straight to chain.proceed without
 * logging.
 */
package com.galdarix.uhome.uplus.page.trace.uploader.impl;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class LoggingInterceptor implements Interceptor {

    private boolean enabled;
    private final HttpLoggingInterceptor interceptor;

    public LoggingInterceptor() {
        this(true);
    }

    public LoggingInterceptor(boolean enabled) {
        this.enabled = enabled;
        this.interceptor = new HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return enabled ? interceptor.intercept(chain) : chain.proceed(chain.request());
    }
}
