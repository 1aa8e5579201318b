/*
 * Delegates to a swappable interceptor held in an InterceptorHolder, but only for requests the
 * optional filter accepts; all other requests proceed directly. A null filter accepts every
 * request, and an empty holder turns the whole class into a pass-through. The delegate can
 * therefore be installed or removed after the client is built.
 */
package com.galdarix.uhome.upcloud.common;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ConditionalInterceptor implements RequestFilter, Interceptor {
    private final InterceptorHolder holder;
    private RequestFilter filter;

    public ConditionalInterceptor() {
        this(new InterceptorHolder(), null);
    }

    public ConditionalInterceptor(InterceptorHolder holder, RequestFilter filter) {
        this.holder = holder;
        this.filter = filter;
    }

    public InterceptorHolder getHolder() {
        return this.holder;
    }

    public void setFilter(RequestFilter filter) {
        this.filter = filter;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Interceptor interceptor = this.holder.getInterceptor();
        // The delegate receives the same chain, so it must call proceed itself.
        return interceptor != null && this.shouldIntercept(request) ? interceptor.intercept(chain) : chain.proceed(request);
    }

    @Override
    public boolean shouldIntercept(Request request) {
        // The filter is read into a local variable so that a concurrent setFilter cannot swap it
        // between the null check and the call.
        RequestFilter filter = this.filter;
        return filter == null || filter.shouldIntercept(request);
    }
}
