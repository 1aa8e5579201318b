/*
 * Single-method callback passed to EntryPreloadStartInterceptor.invoke, called when preloading
 * finishes.
 */
package com.galdarix.uhome.upprivacy.interceptor;

public interface EntryPreloadEndCallback {

    /**
     * 预加载完成后通知
     */
    void invoke();
}
