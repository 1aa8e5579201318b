// Stand-in for mPaaS Nebula's H5ViewCache: views the container inflated ahead; this stand-in keeps none.
package com.alipay.mobile.h5container.api;

import android.view.View;

public class H5ViewCache {

    public static View getCachedViewById(int layoutId) {
        return null;
    }
}
