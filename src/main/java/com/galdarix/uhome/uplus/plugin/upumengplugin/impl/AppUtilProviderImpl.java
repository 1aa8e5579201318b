/*
 * Returns whatever AppUtils.getMetaDataByKey yields for the given key as the app id.
 */
package com.galdarix.uhome.uplus.plugin.upumengplugin.impl;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.plugin.upumengplugin.provider.AppUtilsProvider;

public class AppUtilProviderImpl implements AppUtilsProvider {
    @Override
    public String getAppId(String key) {
        return AppUtils.getMetaDataByKey(key);
    }
}
