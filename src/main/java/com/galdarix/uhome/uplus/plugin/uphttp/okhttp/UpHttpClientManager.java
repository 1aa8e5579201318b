/*
 * Builds and caches two OkHttp clients derived from the delegate's default client. One is for
 * ordinary requests (15 s read) and one for uploads (180 s read), and both use 15 s connect and 90
 * s write timeouts. Each is created on the first getOkHttpClient call for its kind and reused
 * afterwards, so later changes to the timeout fields do not reach a client already built. Both
 * clients hold the same two interceptor wrappers, which lets enableHttpLogging switch logging on
 * or off for clients that already exist.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.okhttp;

import com.galdarix.uhome.uplus.plugin.uphttp.UpHttpPluginManager;
import com.galdarix.uhome.uplus.plugin.uphttp.util.HttpPluginLogger;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 这里决定OkHttpClient参数配置
 */
public class UpHttpClientManager {

    private static OkHttpClient okHttpClient;
    private static OkHttpClient uploadOkHttpClient;

    private static long connectTimeout = 15;
    private static long readTimeout = 15;
    private static long writeTimeout = 90;
    private static long uploadReadTimeout = 180;

    /**
     * Added first, so it runs before loggingInterceptor. With no delegate set it proceeds the
     * chain itself and turns failures into IOExceptions.
     */
    private static final UpHttpInterceptor upHttpInterceptor = new UpHttpInterceptor();
    /**
     * A delegating wrapper, not a logger itself: enableHttpLogging swaps the
     * HttpLoggingInterceptor inside it, and null means requests pass straight through.
     */
    private static final UpHttpInterceptor loggingInterceptor = new UpHttpInterceptor();

    /**
     * @param upload true 返回 OkHttpClient 配置第一个readTimeout: 180 秒，
     *               false 返回 OkHttpClient 配置第一个readTimeout: 15 秒
     */
    public static OkHttpClient getOkHttpClient(boolean upload) {
        OkHttpClient okHttpClient;
        if (upload) {
            // Besides its timeouts, the upload client keeps any interceptors the default client
            // already had, placed before the two added here.
            okHttpClient = uploadOkHttpClient != null ? uploadOkHttpClient : (uploadOkHttpClient =
                    UpHttpPluginManager.getInstance().getOkHttpDelegate().getDefaultOkHttpClient().newBuilder()
                            .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                            .readTimeout(uploadReadTimeout, TimeUnit.SECONDS)
                            .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                            .addInterceptor(upHttpInterceptor)
                            .addInterceptor(loggingInterceptor).build());
        } else {
            okHttpClient = UpHttpClientManager.okHttpClient != null ? UpHttpClientManager.okHttpClient :
                    (UpHttpClientManager.okHttpClient = UpHttpPluginManager.getInstance().getOkHttpDelegate().getDefaultOkHttpClient().newBuilder()
                            .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                            .readTimeout(readTimeout, TimeUnit.SECONDS)
                            .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                            .addInterceptor(upHttpInterceptor)
                            .addInterceptor(loggingInterceptor).build());
        }
        return okHttpClient;
    }

    public synchronized static void enableHttpLogging(boolean enabled) {
        if (enabled) {
            HttpLoggingInterceptor otherInterceptor =
                    new HttpLoggingInterceptor(message -> HttpPluginLogger.logger().info(message));
            // HEADERS logs request and response lines plus headers but not bodies, each line going
            // to the plugin logger at info level.
            otherInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            loggingInterceptor.setInterceptor(otherInterceptor);
        } else {
            loggingInterceptor.setInterceptor(null);
        }
    }
}
