/*
 * Builds OkHttp clients with one shared setup: a logging interceptor, a caller-supplied DNS
 * resolver, and a whole-call timeout in seconds.
 */
package com.galdarix.uhome.upcloud;

import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

final class OkHttpClientCreator {
    public static final int DEFAULT_TIMEOUT = 15; //second

    static OkHttpClient createCommonClient(Dns dns) {
        return createCommonClient(dns, DEFAULT_TIMEOUT);
    }

    static OkHttpClient createCommonClient(Dns dns, long timeout) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(Utils.createLoggingInterceptor());
        // The timeout covers the entire call rather than just connecting or reading; the
        // one-argument overload passes 15.
        builder.callTimeout(timeout, TimeUnit.SECONDS);
        builder.dns(dns);
        return builder.build();
    }
}
