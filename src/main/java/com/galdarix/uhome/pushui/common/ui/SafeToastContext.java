package com.galdarix.uhome.pushui.common.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;
import android.widget.Toast;

import com.galdarix.uhome.uppush.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * Context of a toast's view on Android 7.1 (set by MToast.setContextCompat): its window manager
 * drops the BadTokenException thrown there when the toast's window token is already gone.
 */
public class SafeToastContext extends ContextWrapper {

    private final Toast toast;

    public SafeToastContext(Context base, Toast toast) {
        super(base);
        this.toast = toast;
    }

    @Override
    public Context getApplicationContext() {
        return new ContextWrapper(getBaseContext().getApplicationContext()) {
            @Override
            public Object getSystemService(String name) {
                if (Context.WINDOW_SERVICE.equals(name)) {
                    return safeWindowManager((WindowManager) getBaseContext().getSystemService(name));
                }
                return super.getSystemService(name);
            }
        };
    }

    private WindowManager safeWindowManager(WindowManager base) {
        return (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                    try {
                        return method.invoke(base, args);
                    } catch (InvocationTargetException e) {
                        if ("addView".equals(method.getName()) && e.getCause() instanceof WindowManager.BadTokenException) {
                            Log.logger().warn("toast {} not shown: {}", toast, e.getCause().getMessage());
                            return null;
                        }
                        throw e.getCause();
                    }
                });
    }
}
