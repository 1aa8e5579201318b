// Stand-in for mPaaS Nebula's H5BaseProviderInfo: providers preset by interface name, made by class name when first asked for.
package com.alipay.mobile.nebula.providermanager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class H5BaseProviderInfo {

    public static final Map<String, H5ProviderConfig> providerInfoMap = new ConcurrentHashMap<>();
}
