// Stand-in for mPaaS Nebula's H5UaProvider: makes the page's user agent from the web view's default one.
package com.alipay.mobile.nebula.provider;

public interface H5UaProvider {
    String getUa(String defaultUa);
}
