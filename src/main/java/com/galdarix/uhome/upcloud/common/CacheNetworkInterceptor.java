/*
 * Copies the request's Cache-Control onto a response that has none, so caching can be chosen per
 * request; responses with their own directive pass through unchanged.
 */
package com.galdarix.uhome.upcloud.common;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Lets the disk cache keep a response when the request asked for caching (a Cache-Control header)
 * and the server sent no cache directive of its own: the request's directive is written onto the
 * response.
 */
public class CacheNetworkInterceptor implements Interceptor {
    private final Context context;

    public CacheNetworkInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        String requestCacheControl = request.header("Cache-Control");
        if (requestCacheControl == null || response.header("Cache-Control") != null) {
            return response;
        }
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", requestCacheControl)
                .build();
    }
}
