// Stand-in for mPaaS Nebula's H5ConfigUtil: reads a container config value (MPNebula.putH5Config, else the preset switches).
package com.alipay.mobile.nebulauc.util;

import com.alipay.mobile.nebulaappproxy.api.config.H5PresetDefaultConfig;
import com.mpaas.nebula.adapter.api.MPNebula;

public class H5ConfigUtil {

    public static String getConfig(String key) {
        String value = MPNebula.getH5Config(key);
        return value != null ? value : H5PresetDefaultConfig.mSwitchMap.get(key);
    }
}
