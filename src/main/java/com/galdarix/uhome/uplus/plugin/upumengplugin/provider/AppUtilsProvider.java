/*
 * Contract for looking up an app id by key; AppUtilProviderImpl answers it from metadata.
 */
package com.galdarix.uhome.uplus.plugin.upumengplugin.provider;

public interface AppUtilsProvider {
    String getAppId(String key);
}
