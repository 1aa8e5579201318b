package com.galdarix.uhome.upprivacy.interceptor;

import android.app.Activity;

/**
 * Hook run when entry preloading starts; the implementer must invoke the callback when done.
 */
public interface EntryPreloadStartInterceptor {

    /**
     * 预加载开始执行时通知
     * @param activity       入口Activity
     * @param callback       预加载完成回调
     */
    void invoke(Activity activity, EntryPreloadEndCallback callback);
}
