/*
 * Builds standalone OkHttp clients for UpCloud's dynamic-sign calls. Each client gets the
 * body-level logging interceptor, the given DNS and a whole-call timeout in seconds; the default
 * timeout is 15 seconds.
 */
package com.galdarix.uhome.upcloud;

import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

final class HttpClientFactory {

    static OkHttpClient createDefaultClient(Dns dns) {
        return createClient(dns, 15);
    }


    static OkHttpClient createClient(Dns dns, long timeout) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(UpCloudUtils.createLoggingInterceptor());
        builder.callTimeout(timeout, TimeUnit.SECONDS);
        builder.dns(dns);
        return builder.build();
    }

}
