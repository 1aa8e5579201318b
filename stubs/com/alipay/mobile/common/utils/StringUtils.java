// Stand-in for mPaaS common's StringUtils (not served): blank checks.
package com.alipay.mobile.common.utils;

public class StringUtils {

    private StringUtils() {
    }

    public static boolean isNotBlank(String s) {
        return s != null && s.trim().length() > 0;
    }
}
