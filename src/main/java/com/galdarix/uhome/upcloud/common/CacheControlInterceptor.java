/*
 * Rewrites the cache policy of requests that carry a Cache-Control header, based on the network
 * type reported by UpCloudUtils. Type 0 forces answers from the local cache, type 2 stretches
 * max-age by a factor, and any other type leaves the request unchanged. Requests without the
 * header pass straight through, so only calls that state their own cache policy are affected.
 */
package com.galdarix.uhome.upcloud.common;

import android.content.Context;

import com.galdarix.uhome.upcloud.UpCloudUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheControlInterceptor implements Interceptor {
    private Context context;
    /**
     * Multiplier for max-age under network type 2; the product is truncated to an int.
     */
    private double maxAgeFactor;

    public CacheControlInterceptor(Context context, double maxAgeFactor) {
        this.context = context;
        this.maxAgeFactor = maxAgeFactor;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!request.headers().names().contains("Cache-Control")) {
            return chain.proceed(request);
        }
        int networkType = UpCloudUtils.getNetworkType(context);
        if (networkType == 0) {
            // With FORCE_CACHE, OkHttp never contacts the network and returns a 504 response when
            // nothing usable is cached.
            request = forceCache(request);
        } else if (networkType == 2) {
            request = scaleMaxAge(request);
        }
        return chain.proceed(request);
    }

    /**
     * 强制使用本地缓存，忽略一切缓存过期时间
     */
    private Request forceCache(Request request) {
        return request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
    }

    /**
     * 拉长本地缓存过期时间
     */
    private Request scaleMaxAge(Request request) {
        CacheControl cacheControl = request.cacheControl();
        int maxAge = cacheControl.maxAgeSeconds();
        // An unset max-age (-1) or zero is left alone. Otherwise 60 seconds with the default
        // factor of 2 becomes 120, and 7 seconds with a factor of 1.5 becomes 10 (10.5 truncated).
        if (maxAge > 0) {
            CacheControl.Builder builder = copyControl(cacheControl);
            int newMaxAge = (int) (maxAge * maxAgeFactor);
            cacheControl = builder.maxAge(newMaxAge, TimeUnit.SECONDS).build();
            request = request.newBuilder().cacheControl(cacheControl).build();
        }
        return request;
    }

    /**
     * CacheControl is immutable, so every directive is copied into a new builder to keep it when
     * max-age is replaced; -1 marks an unset value, hence the >= 0 checks.
     */
    private static CacheControl.Builder copyControl(CacheControl control) {
        CacheControl.Builder builder = new CacheControl.Builder();
        if (control.noCache()) {
            builder.noCache();
        }
        if (control.noStore()) {
            builder.noStore();
        }
        // Copied without a check because the only caller passes a positive max-age, and the
        // builder rejects negative values.
        builder.maxAge(control.maxAgeSeconds(), TimeUnit.SECONDS);
        if (control.maxStaleSeconds() >= 0) {
            builder.maxStale(control.maxStaleSeconds(), TimeUnit.SECONDS);
        }
        if (control.minFreshSeconds() >= 0) {
            builder.minFresh(control.minFreshSeconds(), TimeUnit.SECONDS);
        }
        if (control.onlyIfCached()) {
            builder.onlyIfCached();
        }
        if (control.noTransform()) {
            builder.noTransform();
        }
        if (control.immutable()) {
            builder.immutable();
        }
        return builder;
    }
}
