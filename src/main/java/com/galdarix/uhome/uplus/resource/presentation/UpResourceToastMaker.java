/*
 * Shows short toasts from any thread by emitting one throwaway value with RxJava and observing it
 * on the Android main thread, where the Toast is created and shown. A null context makes the call
 * do nothing.
 */
package com.galdarix.uhome.uplus.resource.presentation;

import android.content.Context;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Toast 显示类
 */
public final class UpResourceToastMaker {

    /**
     * 显示短toast
     */
    public static void showToast(Context context, final String message) {
        // The emitted timestamp only triggers the emission; observeOn moves the subscriber to the
        // main thread. The returned subscription is not kept, so the toast cannot be cancelled
        // once the call is made.
        Observable.just(System.currentTimeMillis())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(time -> {
                    if (context != null) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 显示短toast
     */
    public static void showToast(final Context context, final int resId) {
        // Same as the text overload, except that the string resource id is resolved by
        // Toast.makeText against the given context.
        Observable.just(System.currentTimeMillis())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(time -> {
                    if (context != null) {
                        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
