/*
 * Holds upload settings in two layers: a primary map set by callers and a default map filled
 * lazily from constructor values, constants and the app's version info. getConfig checks primary
 * first, then default; a default miss calls tryGetDefaultConfig and stores the answer, even when
 * it is null. The base URL is chosen from the environment at construction, SC selecting the SC URL
 * and any other value the YS one, and it must be non-blank and end with a slash.
 */
package com.galdarix.uhome.uplus.uptrace.uploader.impl;

import android.content.Context;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.uptrace.constant.UpTraceEnv;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public final class UpTraceUploaderConfig {


    /**
     * Content-Type used by the common-header interceptor when no primary value is set.
     */
    public static final String DEFAULT_CONTENT_TYPE = "x-www-form-urlencoded; charset=UTF-8";

    public static final String COMPRESS_METHOD_GZIP = "gzip";


    private final Context context;

    private final Map<String, String> defaultConfig;

    private final Map<String, String> primaryConfig;

    private final AtomicReference<String> baseUrlRef;

    private final String mAppId;
    private final String mAppKey;
    private final String upmAppId;
    private final UpTraceEnv mEnv;

    public UpTraceUploaderConfig(
            Context context,
            String appKey,
            String appId,
            String upmAppId,
            UpTraceEnv mEnv
    )
    {
        this.context = context;

        this.mAppId = appId;
        this.mAppKey = appKey;
        this.upmAppId = upmAppId;
        this.mEnv = mEnv;

        defaultConfig = new HashMap<>();
        primaryConfig = new HashMap<>();
        baseUrlRef = new AtomicReference<>();

        initDefaultConfig();
    }


    private void initDefaultConfig() {
        String baseURL = UpTraceEnv.SC.equals(mEnv) ?
                UpTraceApi.BASE_URL_SC : UpTraceApi.BASE_URL_YS;

        setBaseUrl(baseURL);
    }


    public String getBaseUrl() {
        return baseUrlRef.get();
    }


    public void setBaseUrl(String baseUrl) {

        if (UpBaseHelper.isBlank(baseUrl) || !baseUrl.endsWith("/")) {
            throw new IllegalArgumentException("Invalid BASE_URL: '" + baseUrl + "'.");
        }

        baseUrlRef.set(baseUrl);
    }


    public String getDefaultConfig(String key) {
        String result = defaultConfig.get(key);

        if (result == null) {
            result = this.tryGetDefaultConfig(key);

            // A null answer is stored too, but get still returns null for it, so that key is
            // looked up again on every call.
            putDefaultConfig(key, result);
        }

        return result;
    }


    public void putDefaultConfig(String key, String value) {
        defaultConfig.put(key, value);
    }


    public final String getPrimaryConfig(String key) {
        return primaryConfig.get(key);
    }


    public final void putPrimaryConfig(String key, String value) {
        primaryConfig.put(key, value);
    }


    public final String getConfig(String key) {

        // For example, after putPrimaryConfig("Content-Encoding", "identity") the gzip interceptor
        // skips compression, while without it the default gzip applies.
        String result = this.getPrimaryConfig(key);

        if (result == null) {
            result = this.getDefaultConfig(key);
        }

        return result;
    }


    public String tryGetDefaultConfig(String key) {

        // A switch on a null String throws NullPointerException, hence this guard.
        if (key == null) {
            return null;
        }

        String result = null;

        switch (key) {

            case Params.CONTENT_TYPE:
                result = DEFAULT_CONTENT_TYPE;
                break;
            case Params.CONTENT_ENCODING:
                result = COMPRESS_METHOD_GZIP;
                break;
            case Params.APP_KEY:
                result = mAppKey;
                break;
            case Params.APP_ID:
                result = mAppId;
                break;
            case Params.UPM_APP_ID:
                result = upmAppId;
                break;
            case Params.APP_VERSION_CODE:
                // Version code and name are read on first use and then cached, so they reflect the
                // app at that moment.
                result = Integer.toString(AppUtils.getVersionCode(context));
                break;
            case Params.APP_VERSION_NAME:
                result = AppUtils.getVersionName(context);
                break;
            case Params.APP_ENV:
                result = mEnv.toString();
                break;

            // Keys without a case, including Content-Length, sign and sendTime, have no default
            // and give null.
            default:
                break;
        }

        return result;
    }

    /**
     * Keys shared by both maps; the interceptors also use the header ones directly as header
     * names.
     */
    public interface Params {

        String CONTENT_TYPE = "Content-Type";

        String CONTENT_LENGTH = "Content-Length";

        String CONTENT_ENCODING = "Content-Encoding";


        String APP_KEY = "appKey";

        String APP_ID = "appId";

        String UPM_APP_ID = "upmAppId";

        String APP_VERSION_CODE = "app_version_code";

        String APP_VERSION_NAME = "app_version_name";

        String APP_ENV = "app_env";


        String SIGNATURE = "sign";

        String TIMESTAMP = "sendTime";
    }
}
