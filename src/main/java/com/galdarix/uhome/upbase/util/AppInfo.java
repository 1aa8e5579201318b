/*
 * Process-wide access point for package, version, meta-data, config, app id/key, channel and
 * server-environment facts, each forwarded to the AppInfoProvider held in an AtomicReference.
 * Callers may install their own provider with setProvider; until then the first query installs a
 * DefaultProvider. Because getInstance always returns the same object, every caller sees whichever
 * provider is current, and replacing it changes the answers of all later calls.
 */
package com.galdarix.uhome.upbase.util;

import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.galdarix.uhome.uplus.config.ServerEnv;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public final class AppInfo implements AppInfoProvider {

    private final AtomicReference<AppInfoProvider> providerRef;

    private AppInfo() {
        this.providerRef = new AtomicReference<>();
    }

    /**
     * Null is ignored, so once a provider is present it can be replaced but never cleared.
     */
    public void setProvider(AppInfoProvider provider) {
        if (provider == null) {
            return;
        }
        providerRef.set(provider);
    }

    /**
     * Lazily installs DefaultProvider when nothing has been set; a provider set later replaces it
     * for subsequent calls.
     */
    private AppInfoProvider getProvider() {
        AppInfoProvider provider = providerRef.get();

        if (provider == null) {
            provider = new DefaultProvider();
            providerRef.set(provider);
        }
        return provider;
    }

    @Override
    public PackageInfo getPackageInfo() {
        return getProvider().getPackageInfo();
    }

    @Override
    public int getVersionCode() {
        return getProvider().getVersionCode();
    }

    @Override
    public long getLongVersionCode() {
        return getProvider().getLongVersionCode();
    }

    @Override
    public String getVersionName() {
        return getProvider().getVersionName();
    }

    @Override
    public Bundle getAppMetaData() {
        return getProvider().getAppMetaData();
    }

    @Override
    public String getMetaDataByKey(String key, String defaultValue) {
        return getProvider().getMetaDataByKey(key, defaultValue);
    }

    @Override
    public String getUpConfigDataByKey(String key, String defaultValue) {
        return getProvider().getUpConfigDataByKey(key, defaultValue);
    }

    @Override
    public JSONObject getUpConfigDataByKey(String key) {
        return getProvider().getUpConfigDataByKey(key);
    }

    @Override
    public String getAppId() {
        return getProvider().getAppId();
    }

    @Override
    public String getAppKey() {
        return getProvider().getAppKey();
    }

    @Override
    public String getAppChannel() {
        return getProvider().getAppChannel();
    }

    @Override
    public ServerEnv getServerEnv() {
        return getProvider().getServerEnv();
    }

    @Override
    public String getPackageTypeOnZone() {
        return getProvider().getPackageTypeOnZone();
    }

    /**
     * Holder-class idiom: INSTANCE is created when getInstance first touches Singleton, and class
     * initialization makes that creation happen once.
     */
    private static class Singleton {
        private static final AppInfo INSTANCE = new AppInfo();
    }

    public static AppInfo getInstance() {
        return Singleton.INSTANCE;
    }
}
