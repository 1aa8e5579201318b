// Stand-in for mPaaS Nebula's H5ProviderConfig: a provider preset by class name (made on first use).
package com.alipay.mobile.nebula.providermanager;

public class H5ProviderConfig {

    public final String bundleName;
    public final String className;

    public H5ProviderConfig(String bundleName, String className) {
        this.bundleName = bundleName;
        this.className = className;
    }
}
