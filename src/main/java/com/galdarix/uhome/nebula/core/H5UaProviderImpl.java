/*
 * Builds the web view user agent by appending a space and the app-wide suffix from
 * NebulaCommonManager to the given one.
 */
package com.galdarix.uhome.nebula.core;

import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.galdarix.uhome.nebula.base.NebulaCommonManager;

public class H5UaProviderImpl implements H5UaProvider {

    @Override
    public String getUa(String ua) {
        return ua + " " + NebulaCommonManager.getInstance().getAppendUa();
    }
}
