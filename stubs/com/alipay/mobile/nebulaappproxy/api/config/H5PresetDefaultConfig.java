// Stand-in for mPaaS Nebula's H5PresetDefaultConfig: the container's preset config switches (H5ConfigUtil reads them).
package com.alipay.mobile.nebulaappproxy.api.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class H5PresetDefaultConfig {

    public static final Map<String, String> mSwitchMap = new ConcurrentHashMap<>();
}
