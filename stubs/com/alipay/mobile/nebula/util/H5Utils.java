// Stand-in for mPaaS Nebula's H5Utils: the container's provider registry (set by interface name, preset ones made by class name).
package com.alipay.mobile.nebula.util;

import com.alipay.mobile.nebula.provider.H5ProviderManager;
import com.alipay.mobile.nebula.providermanager.H5BaseProviderInfo;
import com.alipay.mobile.nebula.providermanager.H5ProviderConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class H5Utils {

    private static final H5ProviderManager PROVIDER_MANAGER = new H5ProviderManager() {

        private final Map<String, Object> providers = new ConcurrentHashMap<>();

        @SuppressWarnings("unchecked")
        @Override
        public <T> T getProvider(String name) {
            Object provider = providers.get(name);
            H5ProviderConfig preset = H5BaseProviderInfo.providerInfoMap.get(name);
            if (provider == null && preset != null) {
                try {
                    provider = Class.forName(preset.className).getDeclaredConstructor().newInstance();
                    providers.put(name, provider);
                } catch (Exception e) {
                    H5Log.e("H5Utils", "create provider " + preset.className + " failed", e);
                }
            }
            return (T) provider;
        }

        @Override
        public void setProvider(String name, Object provider) {
            if (provider == null) {
                providers.remove(name);
            } else {
                providers.put(name, provider);
            }
        }
    };

    public static H5ProviderManager getH5ProviderManager() {
        return PROVIDER_MANAGER;
    }

    public static void setProvider(String name, Object provider) {
        getH5ProviderManager().setProvider(name, provider);
    }

    public static <T> T getProvider(String name) {
        return getH5ProviderManager().getProvider(name);
    }
}
