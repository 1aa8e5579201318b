// Stand-in for mPaaS Nebula's H5ProviderManager: the container's providers by interface name (H5Utils fronts it).
package com.alipay.mobile.nebula.provider;

public interface H5ProviderManager {
    <T> T getProvider(String name);

    void setProvider(String name, Object provider);
}
