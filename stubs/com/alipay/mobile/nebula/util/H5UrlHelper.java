// Stand-in for mPaaS Nebula's H5UrlHelper: URL helpers of the container.
package com.alipay.mobile.nebula.util;

public class H5UrlHelper {

    /** The URL without its query and fragment. */
    public static String purifyUrl(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }
}
