/*
 * Works by wrapping twice. getApplicationContext returns a new ContextWrapper whose
 * getSystemService swaps only the window service for a dynamic proxy. The proxy forwards every
 * WindowManager call to the real manager. The toast passed in is the one cancelled when addView
 * fails, so each instance serves a single toast.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * Context given to a toast's view on Android 7.1 (API 25), where showing a toast after its window
 * token expired throws BadTokenException: the window manager it hands out drops that exception so
 * the toast is skipped instead of crashing the app.
 */
public class SafeToastContext extends ContextWrapper {
    private final Toast toast;

    public SafeToastContext(Context base, Toast toast) {
        super(base);
        this.toast = toast;
    }

    @Override
    public Context getApplicationContext() {
        // A new wrapper is built on every call; services other than the window service pass
        // through unchanged.
        return new ContextWrapper(getBaseContext().getApplicationContext()) {
            @Override
            public Object getSystemService(String name) {
                Object service = super.getSystemService(name);
                if (Context.WINDOW_SERVICE.equals(name)) {
                    return safeWindowManager((WindowManager) service);
                }
                return service;
            }
        };
    }

    /**
     * The window manager the toast adds its view through; a BadTokenException from addView cancels
     * the toast instead of reaching the app.
     */
    private WindowManager safeWindowManager(WindowManager base) {
        return (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                    try {
                        // Reflection wraps whatever the real method throws in an
                        // InvocationTargetException.
                        return method.invoke(base, args);
                    } catch (InvocationTargetException e) {
                        if ("addView".equals(method.getName())
                                && e.getCause() instanceof WindowManager.BadTokenException) {
                            // addView returns nothing, so null is its normal return value.
                            toast.cancel();
                            return null;
                        }
                        // Any other failure is rethrown unwrapped, so callers see the original
                        // exception type.
                        throw e.getCause();
                    }
                });
    }
}
