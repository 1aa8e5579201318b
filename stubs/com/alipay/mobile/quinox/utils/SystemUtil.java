// Stand-in for mPaaS quinox's SystemUtil (not served): what started this process.
package com.alipay.mobile.quinox.utils;

public class SystemUtil {

    private static volatile String preloadBy;

    private SystemUtil() {
    }

    public static void setPreloadBy(String by) {
        preloadBy = by;
    }
}
