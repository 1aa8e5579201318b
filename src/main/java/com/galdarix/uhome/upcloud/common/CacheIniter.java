/*
 * Gives an OkHttp builder a disk cache, plus CacheControlInterceptor as an application interceptor
 * and CacheNetworkInterceptor as a network interceptor to steer that cache. The default
 * constructor uses a max-age factor of 2, a 100 MiB cache and a directory chosen at configure
 * time.
 */
package com.galdarix.uhome.upcloud.common;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.OkHttpIniter;
import com.galdarix.uhome.upcloud.UpCloudLog;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class CacheIniter implements OkHttpIniter {
    private double maxAgeFactor;
    private long cacheSize;
    private File cacheDir;

    @Override
    public Object initialize(Object builder, ApiServer apiServer, Context context) {
        return configure((OkHttpClient.Builder) builder, apiServer, context);
    }

    public CacheIniter() {
        // 100*1024*1024 is 104,857,600 bytes, which fits in int arithmetic before widening to
        // long.
        this(2, 100*1024*1024, null);
    }

    public CacheIniter(double maxAgeFactor, long cacheSize, File cacheDir) {
        this.maxAgeFactor = maxAgeFactor;
        this.cacheSize = cacheSize;
        this.cacheDir = cacheDir;
    }

    public OkHttpClient.Builder configure(OkHttpClient.Builder builder, ApiServer apiServer, Context context) {
        UpCloudLog.logger().debug("CacheIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }
        if (cacheDir == null) {
            // The default directory is the app cache dir plus "upcloud_" and the server's simple
            // class name, for example upcloud_UplusAppServer. It is stored in the field, so later
            // configure calls on this instance reuse it. Context must be non-null when the
            // directory is unset.
            cacheDir = new File(context.getCacheDir(), "upcloud_" + apiServer.getClass().getSimpleName());
        }
        return builder
                .cache(new Cache(cacheDir, cacheSize))
                .addInterceptor(new CacheControlInterceptor(context, maxAgeFactor))
                .addNetworkInterceptor(new CacheNetworkInterceptor(context));
    }
}
