/*
 * Holds one replaceable interceptor in an AtomicReference, so one thread can swap it while request
 * threads read it; null means no interceptor is set.
 */
package com.galdarix.uhome.upcloud.common;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Interceptor;

public class InterceptorHolder {
    private final AtomicReference<Interceptor> interceptor = new AtomicReference<>();

    public Interceptor getInterceptor() {
        return interceptor.get();
    }

    public void setInterceptor(Interceptor interceptor) {
        this.interceptor.set(interceptor);
    }
}
