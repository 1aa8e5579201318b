/*
 * Lazily builds and caches two OkHttp clients. The base client is derived from UpCloud's default
 * client, with 15-second connect and read timeouts and two UpHttpInterceptor wrappers. The second
 * client is copied from the base and resolves hosts through OkHttpDns. enableHttpLogging installs
 * or removes a header-level logger inside the shared logging wrapper, so one call affects both
 * clients without rebuilding either.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin;

import android.content.Context;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.log.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class UpHttpClientManager {

    private OkHttpClient okHttpClient;

    private OkHttpClient okHttpClientDns;

    private long connectTimeout = 15L;

    private long readTimeout = 15L;

    /**
     * Starts with no inner interceptor, so it just proceeds with the chain until one is set.
     */
    private final UpHttpInterceptor upHttpInterceptor = new UpHttpInterceptor();

    /**
     * Wrapper whose inner interceptor enableHttpLogging swaps. Both clients hold this same object,
     * so toggling applies to both without rebuilding them.
     */
    private final UpHttpInterceptor loggingInterceptor = new UpHttpInterceptor();

    private static final class UpHttpClientManagerHolder {
        private static final UpHttpClientManager INSTANCE = new UpHttpClientManager();
    }

    private UpHttpClientManager() {
    }

    public static UpHttpClientManager getInstance() {
        return UpHttpClientManagerHolder.INSTANCE;
    }

    public synchronized OkHttpClient getOkHttpClient() {

        if (okHttpClient == null) {
            okHttpClient = UpCloud.getInstance().getDefaultOkHttpClient()
                    .newBuilder()
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .addInterceptor(upHttpInterceptor)
                    .addInterceptor(loggingInterceptor)
                    .build();
            // Runs after build because the client holds the wrapper, not the inner logger, so the
            // logger can be set at any time.
            enableHttpLogging(true);
        }

        return okHttpClient;
    }

    public synchronized OkHttpClient getOkHttpClientDns(Context context) {

        // A null context returns the base client without caching anything, so a later call with a
        // context still builds the DNS client.
        if (context == null) {
            Log.logger().warn("getOkHttpClientDns error, context is null");
            return getOkHttpClient();
        }

        // newBuilder copies the base client's timeouts and interceptors, so the DNS client shares
        // upHttpInterceptor and loggingInterceptor with it.
        if (okHttpClientDns == null) {
            //使用httpDns解析域名
            okHttpClientDns = getOkHttpClient()
                    .newBuilder()
                    .dns(OkHttpDns.getInstance(context))
                    .build();
            enableHttpLogging(true);
        }

        return okHttpClientDns;
    }

    public synchronized void enableHttpLogging(boolean enable) {

        if (enable) {

            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    Log.logger().info(message);
                }
            });
            // HEADERS logs request and response lines and headers but not bodies.
            interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

            loggingInterceptor.setInterceptor(interceptor);
        } else {
            loggingInterceptor.setInterceptor(null);
        }

    }

}
