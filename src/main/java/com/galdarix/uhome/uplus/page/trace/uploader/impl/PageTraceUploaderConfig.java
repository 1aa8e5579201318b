/*
 * Resolves upload settings by key in two layers. A value stored with putPrimaryConfig wins.
 * Otherwise getDefaultConfig returns a cached default, computing it on first use with
 * tryGetDefaultConfig from fixed constants or the Context. The interceptors read Content-Type,
 * Content-Encoding, appId and appKey through getConfig. The base URL is kept apart in an
 * AtomicReference and checked on every set.
 */
package com.galdarix.uhome.uplus.page.trace.uploader.impl;

import android.content.Context;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * PageTraceUploader 的配置信息
 */
public final class PageTraceUploaderConfig {

    private Context context;

    private final Map<String, String> defaultConfig;
    private final Map<String, String> primaryConfig;

    // 服务器根路径，必须以 "/" 结尾
    private final AtomicReference<String> baseUrlRef;

    public static final String COMPRESS_METHOD_GZIP = "gzip";
    public static final String DEFAULT_CONTENT_TYPE = "x-www-form-urlencoded; charset=UTF-8";

    public PageTraceUploaderConfig(Context context) {
        this.context = context;
        this.defaultConfig = new HashMap<>();
        this.primaryConfig = new HashMap<>();
        this.baseUrlRef = new AtomicReference<>();

        initDefaultConfig();
    }

    private void initDefaultConfig() {
        setBaseUrl(PageTraceApi.BASE_URL);
    }

    public String getBaseUrl() {
        return baseUrlRef.get();
    }

    public void setBaseUrl(String baseUrl) {
        if (UpBaseHelper.isBlank(baseUrl) || !baseUrl.endsWith("/")) {
            throw new IllegalArgumentException("Invalid BASE_URL: '" + baseUrl + "'.");
        }
        this.baseUrlRef.set(baseUrl);
    }

    public String getDefaultConfig(String key) {
        String value = defaultConfig.get(key);
        // A null result is cached as null too, so keys without a default are recomputed on every
        // call.
        if (value == null) {
            value = tryGetDefaultConfig(key);
            putDefaultConfig(key, value);
        }

        return value;
    }

    public void putDefaultConfig(String key, String value) {
        this.defaultConfig.put(key, value);
    }

    public final String getPrimaryConfig(String key) {
        return this.primaryConfig.get(key);
    }

    public final void putPrimaryConfig(String key, String value) {
        this.primaryConfig.put(key, value);
    }

    public final String getConfig(String key) {
        // Example: after putPrimaryConfig(Params.CONTENT_ENCODING, "identity"), getConfig returns
        // "identity" and GzipTraceInterceptor stops compressing. Without that call it falls back
        // to the default "gzip".
        String set = getPrimaryConfig(key);
        return set == null ? getDefaultConfig(key) : set;
    }

    /**
     * Only the six keys below have defaults. A null key, or any other key, returns null.
     */
    public String tryGetDefaultConfig(String key) {
        if (key == null) {
            return null;
        }

        String value = null;
        switch (key) {
            case Params.CONTENT_ENCODING:
                value = COMPRESS_METHOD_GZIP;
                break;
            case Params.CONTENT_TYPE:
                value = DEFAULT_CONTENT_TYPE;
                break;
            case Params.APP_ID:
                value = PageTraceHelper.getAppId(context);
                break;
            case Params.APP_KEY:
                value = PageTraceHelper.getAppKey(context);
                break;
            case Params.APP_VERSION_NAME:
                value = AppUtils.getVersionName(context);
                break;
            case Params.APP_VERSION_CODE:
                // The integer version code is stored as text, for example 42 becomes "42".
                value = Integer.toString(AppUtils.getVersionCode(context));
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Keys for getConfig. Several of them are also HTTP header names. CONTENT_LENGTH, SIGNATURE
     * and TIMESTAMP have no default, so getConfig returns null for them unless a primary value is
     * set.
     */
    public interface Params {

        String APP_ID                   = "appId";
        String APP_KEY                  = "appKey";

        String CONTENT_TYPE             = "Content-Type";
        String CONTENT_LENGTH           = "Content-Length";
        String CONTENT_ENCODING         = "Content-Encoding";
        String SIGNATURE                = "sign";
        String TIMESTAMP                = "sendTime";

        String APP_VERSION_NAME         = "app_version_name";
        String APP_VERSION_CODE         = "app_version_code";

    }
}
