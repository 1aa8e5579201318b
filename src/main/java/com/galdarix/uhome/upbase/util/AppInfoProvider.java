/*
 * Defines the application facts AppInfo exposes, and DefaultProvider answers them from the
 * PackageManager, the manifest's meta-data and UpConfigManager's global values. Package and
 * application info sit behind SoftReferences, so the collector may drop them and they are fetched
 * again on demand, while version fields and the meta-data Bundle are cached in plain fields once
 * found. The version getters read getPackageInfo, manifest lookups go through getAppMetaData, and
 * app id and key try config values before manifest meta-data.
 */
package com.galdarix.uhome.upbase.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.config.ServerEnv;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

public interface AppInfoProvider {

    PackageInfo getPackageInfo();
    int getVersionCode();
    long getLongVersionCode();
    String getVersionName();
    Bundle getAppMetaData();
    String getMetaDataByKey(String key, String defaultValue);
    String getUpConfigDataByKey(String key, String defaultValue);
    JSONObject getUpConfigDataByKey(String key);

    String getAppId();
    String getAppKey();
    String getAppChannel();
    ServerEnv getServerEnv();
    String getPackageTypeOnZone();

    class DefaultProvider implements AppInfoProvider {

        private static final String TAG = DefaultProvider.class.getSimpleName();

        /**
         * Both start empty so the first get() returns null and triggers a lookup; they can become
         * null again whenever the collector clears them.
         */
        private SoftReference<PackageInfo> mPackageInfoRef = new SoftReference<PackageInfo>(null);
        private SoftReference<ApplicationInfo> mAppInfoRef = new SoftReference<ApplicationInfo>(null);

        public static final String EMPTY_STRING = "";

        public static final String SERVER_ENV = "SVR_ENVIRONMENT";
        public static final String ZONE_PACKAGE_TYPE = "ZONE_APPLICATION_PACKAGE_PURPOSE";

        public static final String APP_CHANNEL = "U_ANALYTICS_CHANNEL";
        public static final String APP_ID = "PlatformAppIDAndroid";
        public static final String APP_KEY = "PlatformAppKey";

        public static final String APP_ID_MANIFEST = "APP_ID";
        public static final String APP_KEY_MANIFEST = "APP_KEY";

        /**
         * Null (or, for versionName, blank) means not yet loaded; once filled these are returned
         * without touching PackageManager.
         */
        private Integer versionCode;
        private Long longVersionCode;
        private String versionName;
        private Bundle metaData;

        @Override
        public PackageInfo getPackageInfo() {
            try {
                if (mPackageInfoRef.get() == null) {
                    PackageManager pm = AppContext.getContext().getPackageManager();

                    if(pm == null) {
                        return null;
                    }

                    PackageInfo packageInfo = pm.getPackageInfo(AppContext.getContext().getPackageName(), 0);

                    mPackageInfoRef = new SoftReference<PackageInfo>(packageInfo);
                }
            } catch (Exception e) {
                Log.w(TAG, e.getMessage(), e);
            }

            return mPackageInfoRef.get();
        }

        @Override
        public int getVersionCode() {
            if(versionCode != null) {
                return versionCode;
            }

            PackageInfo packageInfo = getPackageInfo();

            // A missing PackageInfo returns 0 without caching anything, so the next call tries
            // again.
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            } else {
                return 0;
            }

            return versionCode;
        }

        @Override
        public long getLongVersionCode() {
            if(longVersionCode != null) {
                return longVersionCode;
            }

            PackageInfo packageInfo = getPackageInfo();

            if (packageInfo != null) {
                longVersionCode = packageInfo.getLongVersionCode();
            } else {
                return 0;
            }

            return longVersionCode;
        }

        @Override
        public String getVersionName() {
            // Only a non-blank name counts as cached, so a blank or null versionName is re-read
            // from PackageInfo on every call.
            if(UpBaseHelper.isNotBlank(versionName)) {
                return versionName;
            }

            PackageInfo packageInfo = getPackageInfo();

            if(packageInfo != null) {
                versionName = packageInfo.versionName;
            } else {
                return null;
            }

            return versionName;
        }

        /**
         * The Bundle is kept in a strong field once obtained, but only if the manifest has
         * meta-data; while ApplicationInfo.metaData is null every call repeats the lookup.
         * GET_META_DATA is what makes metaData get filled in, and only NameNotFoundException is
         * caught.
         */
        @Override
        public Bundle getAppMetaData() {
            if(metaData != null) {
                return metaData;
            }

            try {

                PackageManager pm = AppContext.getContext().getPackageManager();

                if (mAppInfoRef.get() == null) {
                    ApplicationInfo applicationInfo = pm.getApplicationInfo(AppContext.getContext().getPackageName(), PackageManager.GET_META_DATA);

                    mAppInfoRef = new SoftReference<ApplicationInfo>(applicationInfo);
                }

                ApplicationInfo appInfo = mAppInfoRef.get();

                metaData = appInfo.metaData;

                return metaData;
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, e.getMessage(), e);
            }

            return null;
        }

        @Override
        public String getMetaDataByKey(String key, String defaultValue) {
            if(UpBaseHelper.isNotBlank(key)) {
                Bundle bundle = getAppMetaData();
                if(bundle != null) {
                    return bundle.getString(key, defaultValue);
                } else {
                    return defaultValue;
                }
            } else {
                return defaultValue;
            }
        }

        @Override
        public String getUpConfigDataByKey(String key, String defaultValue) {
            Object value = UpConfigManager.getInstance().optGlobalValue(key);
            if(value == null) {
                return defaultValue;
            }
            if(value instanceof String) {
                return String.valueOf(value);
            }
            Log.w(TAG, "getUpConfigDataByKey key = " + key + " value is not String!");
            return defaultValue;
        }

        @Override
        public JSONObject getUpConfigDataByKey(String key) {
            Object value = UpConfigManager.getInstance().optGlobalValue(key);
            if(value != null) {
                if(value instanceof JSONObject) {
                    return (JSONObject)value;
                } else {
                    Log.w(TAG, "getUpConfigDataByKey key = " + key + " value is not JSONObject!");
                }
            }
            Log.w(TAG, "getUpConfigDataByKey key = " + key + " value is null!");
            return null;
        }

        @Override
        public String getAppId() {
            String value = getUpConfigDataByKey(APP_ID, EMPTY_STRING);
            if (TextUtils.isEmpty(value)) {
                value = getMetaDataByKey(APP_ID_MANIFEST, EMPTY_STRING);
            }
            return value;
        }

        @Override
        public String getAppKey() {
            String value = UpConfigUtil.getEnvValueFromUpConfig(APP_KEY, EMPTY_STRING);
            if (TextUtils.isEmpty(value)) {
                value = getMetaDataByKey(APP_KEY_MANIFEST, EMPTY_STRING);
            }
            return value;
        }
        @Override
        public String getAppChannel() {
            final String SEARCH_KEY = APP_CHANNEL;
            String channel = EMPTY_STRING;
            Bundle metaData = getAppMetaData();
            if (metaData == null) {
                return channel;
            }
            String metaChannel = metaData.getString(SEARCH_KEY);
            if (metaChannel != null) {
                channel = metaChannel;
            } else {
                channel = Integer.toString(metaData.getInt(SEARCH_KEY));
            }

            return channel;
        }

        @Override
        public ServerEnv getServerEnv() {
            return ServerEnv.fromType(getMetaDataByKey(SERVER_ENV, null));
        }

        @Override
        public String getPackageTypeOnZone() {
            return getMetaDataByKey(ZONE_PACKAGE_TYPE, EMPTY_STRING);
        }
    }
}
