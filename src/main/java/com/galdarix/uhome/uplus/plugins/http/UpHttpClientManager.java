/*
 * Builds and caches the app's OkHttpClient instances from UpCloud's default client: a general
 * client, an upload client with a longer read timeout, and a copy of the general client that
 * resolves names through OkHttpDns. Every client holds the same two UpHttpInterceptor slots, so
 * setInterceptor and enableHttpLogging change the behavior of clients that are already built
 * without rebuilding them. Timeout fields are read only when a client is first built.
 */
package com.galdarix.uhome.uplus.plugins.http;

import android.content.Context;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * HTTP 包装类，只做了OKHTTP的包装，没有做业务
 */
@SuppressWarnings("WeakerAccess")
public class UpHttpClientManager {

    /**
     * All timeouts are in seconds; uploadReadTimeout replaces readTimeout only in the upload
     * client.
     */
    private long connectTimeout = 15;
    private long readTimeout = 15;
    private long uploadReadTimeout = 180;
    private long writeTimeout = 90;

    private OkHttpClient okHttpClient;
    private OkHttpClient uploadOkHttpClient;
    private OkHttpClient okHttpClientDns;
    /**
     * Interceptors run in the order they are added, so the custom slot runs before the logging
     * slot.
     */
    private final UpHttpInterceptor upHttpInterceptor = new UpHttpInterceptor();
    private final UpHttpInterceptor loggingInterceptor = new UpHttpInterceptor();

    private UpHttpClientManager() {
    }

    public static UpHttpClientManager getInstance() {
        return UpHttpClientManagerHolder.INSTANCE;
    }

    private static final class UpHttpClientManagerHolder {

        private static final UpHttpClientManager INSTANCE = new UpHttpClientManager();
    }

    /**
     * 获取OkHttpClient
     *
     * @return OkHttpClient
     */
    public synchronized OkHttpClient getOkHttpClient() {
        // Built once under the method lock; later calls return the same instance even if the
        // timeouts have changed since.
        if (okHttpClient == null) {
            okHttpClient = UpCloud.getInstance().getDefaultOkHttpClient()
                    .newBuilder()
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                    .addInterceptor(upHttpInterceptor)
                    .addInterceptor(loggingInterceptor)
                    .build();
        }
        return okHttpClient;
    }

    @SuppressWarnings("unused")
    public synchronized OkHttpClient getOkHttpClientDns(Context context) {
        // OkHttpDns needs a context, so without one the general client is returned instead of a
        // DNS-backed one.
        if (context == null) {
            UpPluginLog.logger().warn("getOkHttpClientDns error, context is null");
            return getOkHttpClient();
        }

        if (okHttpClientDns == null) {
            // Derived from the general client, so it keeps that client's timeouts and interceptors
            // and only replaces the DNS resolver.
            okHttpClientDns = getOkHttpClient().newBuilder().dns(OkHttpDns.getInstance(context)).build();
        }
        return okHttpClientDns;
    }

    /**
     * 获取OkHttpClient ，主要是上传文件用。上传时间较长
     *
     * @return OkHttpClient
     */
    public synchronized OkHttpClient getUploadOkHttpClient() {
        // Same setup as the general client except that the read timeout is uploadReadTimeout, 180
        // seconds by default.
        if (uploadOkHttpClient == null) {
            uploadOkHttpClient = UpCloud.getInstance().getDefaultOkHttpClient()
                    .newBuilder()
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(uploadReadTimeout, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                    .addInterceptor(upHttpInterceptor)
                    .addInterceptor(loggingInterceptor)
                    .build();
        }
        return uploadOkHttpClient;
    }

    public synchronized void setInterceptor(Interceptor interceptor) {
        upHttpInterceptor.setInterceptor(interceptor);
    }

    public synchronized void enableHttpLogging(boolean enable) {
        if (enable) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    UpPluginLog.logger().info(message);
                }
            });
            // HEADERS level logs request and response lines and headers but no bodies.
            interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            loggingInterceptor.setInterceptor(interceptor);
        } else {
            // With a null delegate, the logging slot just passes the request on down the chain.
            loggingInterceptor.setInterceptor(null);
        }
    }

    /**
     * 设置连接超时
     *
     * @param connectTimeout second
     */
    public void setConnectTimeout(long connectTimeout) {
        // This affects only clients not built yet, because each getter returns its cached client.
        this.connectTimeout = connectTimeout;
    }

    /**
     * 设置读取超时
     *
     * @param readTimeout second
     */
    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }

}
