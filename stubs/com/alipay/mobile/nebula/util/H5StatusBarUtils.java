// Stand-in for mPaaS Nebula's H5StatusBarUtils: the status bar height of the device.
package com.alipay.mobile.nebula.util;

import android.content.Context;
import android.content.res.Resources;

public class H5StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
