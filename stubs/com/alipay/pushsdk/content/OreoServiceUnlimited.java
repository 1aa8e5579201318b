// Stand-in for the mPaaS push SDK (com.alipay.pushsdk, not served). Whether the bind path is used
// (Android 8 and later), and the binder through which a bound client starts the service's work.
package com.alipay.pushsdk.content;

import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

public class OreoServiceUnlimited {

    private OreoServiceUnlimited() {
    }

    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * The binder a bound client gets; the service's work is started through it.
     */
    public static class WrappedBinder extends Binder {
        final IOreoServiceUnlimited service;

        public WrappedBinder(IBinder original, IOreoServiceUnlimited service) {
            this.service = service;
        }
    }
}
