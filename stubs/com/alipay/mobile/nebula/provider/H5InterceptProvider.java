// Stand-in for mPaaS Nebula's H5InterceptProvider: may stop a page URL from loading.
package com.alipay.mobile.nebula.provider;

public interface H5InterceptProvider {
    /** @return true when the URL must not load */
    boolean intercept(String url);
}
