/*
 * Uploads trace batches over one lazily built Retrofit API: the first upload builds an OkHttp
 * client whose interceptors run in the order gzip, trace headers, header interceptor, then
 * logging, and later uploads reuse it. The logging and header interceptors are created with the
 * uploader and switched through it, so those switches work before or after the client exists.
 */
package com.galdarix.uhome.uplus.uptrace.uploader.impl;

import com.galdarix.uhome.uplus.uptrace.bean.EventTrace;
import com.galdarix.uhome.uplus.uptrace.uploader.UpTraceResult;
import com.galdarix.uhome.uplus.uptrace.uploader.UpTraceUploader;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Sends a batch of event traces to the cold-start report API. The call runs on the subscribing
 * thread (UpTraceUploadTrigger subscribes on its own looper thread).
 */
public class UpTraceUploaderImpl implements UpTraceUploader {

    private final UpTraceUploaderConfig config;

    /**
     * Both are constructed with false, and the same instances are later added to the client, so
     * toggling them here changes what that client does.
     */
    private final LoggingInterceptor logInterceptor;
    private final BadHeaderInterceptor badHeaderInterceptor;

    private UpTraceApi upTraceApi;

    public UpTraceUploaderImpl(UpTraceUploaderConfig config) {
        this.config = config;
        this.logInterceptor = new LoggingInterceptor(false);
        this.badHeaderInterceptor = new BadHeaderInterceptor(false);
    }

    @Override
    public Observable<UpTraceResult> upload(List<EventTrace> eventTraceList) {
        // The API, and with it the client, is created on the first call; the base URL is read from
        // config only once, at that moment.
        return getUpTraceApi().uploadAppLog(eventTraceList);
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        logInterceptor.setEnabled(enabled);
    }

    @Override
    public void setFixHeaderEnabled(boolean enabled) {
        badHeaderInterceptor.setFixHeaderEnabled(enabled);
    }

    /**
     * Synchronized so two first uploads from different threads cannot build two clients; once set,
     * upTraceApi is never replaced.
     */
    private synchronized UpTraceApi getUpTraceApi() {
        if (upTraceApi == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new GzipTraceInterceptor(config))
                    .addInterceptor(new UpTraceInterceptor(config))
                    .addInterceptor(badHeaderInterceptor)
                    .addInterceptor(logInterceptor)
                    .build();
            upTraceApi = new Retrofit.Builder()
                    .baseUrl(config.getBaseUrl())
                    .client(okHttpClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(UpTraceApi.class);
        }
        return upTraceApi;
    }
}
