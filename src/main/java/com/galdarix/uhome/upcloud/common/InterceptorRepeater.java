/*
 * Hands each request to whatever interceptor the holder returns at that moment, but only if the
 * optional filter accepts it; otherwise the request passes down the chain unchanged.
 */
package com.galdarix.uhome.upcloud.common;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class InterceptorRepeater implements Interceptor, RequestFilter {

    private final InterceptorHolder holder;
    private RequestFilter filter;

    public InterceptorRepeater() {
        this(new InterceptorHolder(), null);
    }

    public InterceptorRepeater(InterceptorHolder holder, RequestFilter filter) {
        this.holder = holder;
        this.filter = filter;
    }

    public InterceptorHolder getHolder() {
        return holder;
    }

    public void setFilter(RequestFilter filter) {
        this.filter = filter;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Interceptor interceptor = holder.getInterceptor();
        // When the holder has no interceptor, the filter is never consulted.
        if (interceptor != null && shouldIntercept(request)) {
            return interceptor.intercept(chain);
        }
        return chain.proceed(request);
    }

    @Override
    public boolean shouldIntercept(Request request) {
        // A local copy keeps the null check and the call on one filter even if setFilter runs
        // meanwhile; a null filter accepts everything.
        RequestFilter filter = this.filter;
        return filter == null || filter.shouldIntercept(request);
    }

}
