/*
 * Builds one shared Retrofit instance for the upload API, backed by one OkHttpClient with
 * 20-second timeouts, connection retry and header logging. Both objects are created lazily on
 * first use and kept for the life of the process. The environment passed on the first
 * buildRetrofit call fixes the base URL, and later arguments are ignored.
 */
package com.galdarix.uhome.uplog.upload.retrofit;

import com.galdarix.uhome.uplog.UpLoggerInjection;
import com.galdarix.uhome.uplog.core.UpLogLogger;
import com.galdarix.uhome.uplog.core.define.UpLogEnvDef;
import com.galdarix.uhome.uplog.upload.api.UploadApi;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitBuilder {
    /**
     * Read and set only in getOkHttpClient, which is called only from the synchronized
     * buildRetrofit, so it is created once.
     */
    private static OkHttpClient okHttpClient;
    private static Retrofit mRetrofit;

    /**
     * Seconds, applied through TimeUnit.SECONDS.
     */
    private static final long CONNECT_TIMEOUT = 20;
    private static final long READ_TIMEOUT = 20;
    private static final long WRITE_TIMEOUT = 20;

    public static synchronized Retrofit buildRetrofit(UpLogEnvDef envDef) {
        if (mRetrofit == null) {
            // YS selects the staging base URL; every other value, including null, selects the
            // production one.
            String baseUrl = (envDef == UpLogEnvDef.YS) ?
                    UploadApi.YS_BASE_URL :
                    UploadApi.SC_BASE_URL;
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())           //json转换工厂，gsonFactory()表示Json解析工厂，这里使用GSON解析
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return mRetrofit;
    }

    private static HttpLoggingInterceptor createLoggingInterceptor() {
        // Lines are dropped until UpLoggerInjection.isInitialized() returns true, so requests made
        // before then are not logged.
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(s -> {
            if (UpLoggerInjection.isInitialized()) {
                UpLogLogger.logger().debug(s);
            }
        });
        // Level HEADERS logs request and response lines and headers only; bodies are not read
        // or logged.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        return httpLoggingInterceptor;
    }

    /**
     * 创建OKHTTPClient
     **/
    private static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            //创建OkHttpClient
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)//设置连接超时时间
                    .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)//设置读取超时时间
                    .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)//设置写入超时时间
                    .retryOnConnectionFailure(true)//设置连接失败时重试
                    .addInterceptor(createLoggingInterceptor())
                    .build();
        }
        return okHttpClient;
    }

}
