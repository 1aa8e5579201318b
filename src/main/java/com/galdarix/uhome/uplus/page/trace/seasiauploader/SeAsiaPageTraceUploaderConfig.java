/*
 * Holds the uploader's settings as two string maps and a base URL. Defaults are filled at
 * construction from constants and from app id and key lookups on the Context. Primary values set
 * later take precedence, since getConfig checks the primary map first and only falls back when it
 * has no value. The interceptors read settings through getConfig on every request, so changes
 * apply to later requests. The base URL is only read when the uploader first builds its Retrofit
 * instance.
 */
package com.galdarix.uhome.uplus.page.trace.seasiauploader;

import android.content.Context;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public final class SeAsiaPageTraceUploaderConfig {

    public static final String COMPRESS_METHOD_GZIP = "gzip";

    public static final String DEFAULT_CONTENT_TYPE = "x-www-form-urlencoded; charset=UTF-8";

    public interface Params {

        String TIMESTAMP = "sendTime";

        String SIGNATURE = "sign";

        String APP_ID = "appId";

        String APP_KEY = "appKey";

        String CONTENT_TYPE = "contentType";

        // request body is encoded with Content-Encoding
        String CONTENT_ENCODING = "contentEncoding";

        String CONTENT_LENGTH = "contentLength";

    }

    private final Map<String, String> defaultConfig = new HashMap<>();

    private final Map<String, String> primaryConfig = new HashMap<>();

    /**
     * AtomicReference publishes the current URL across threads.
     */
    private final AtomicReference<String> baseUrlRef = new AtomicReference<>();

    SeAsiaPageTraceUploaderConfig(Context context) {
        initDefaultConfig(context);
    }

    private void initDefaultConfig(Context context) {
        // Goes through the validating setter, so the built-in URL must itself end with '/'.
        setBaseUrl(SeAsiaPageTraceApi.BASE_URL);

        putDefaultConfig(Params.CONTENT_TYPE, DEFAULT_CONTENT_TYPE);
        putDefaultConfig(Params.CONTENT_ENCODING, COMPRESS_METHOD_GZIP);

        putDefaultConfig(Params.APP_ID, PageTraceHelper.getAppId(context));
        putDefaultConfig(Params.APP_KEY, PageTraceHelper.getAppKey(context));
    }

    public String getBaseUrl() {
        return baseUrlRef.get();
    }

    public void setBaseUrl(String baseUrl) {
        // Rejects blank URLs and ones not ending in '/', e.g. ".../report" fails while
        // ".../report/" passes; Retrofit needs the trailing slash for a base URL with a path.
        if (UpBaseHelper.isBlank(baseUrl) || !baseUrl.endsWith("/")) {
            throw new IllegalArgumentException("Invalid BASE_URL: '" + baseUrl + "'.");
        }
        baseUrlRef.set(baseUrl);
    }

    public String getDefaultConfig(String key) {
        return defaultConfig.get(key);
    }

    public void putDefaultConfig(String key, String value) {
        defaultConfig.put(key, value);
    }

    public final String getPrimaryConfig(String key) {
        return primaryConfig.get(key);
    }

    /**
     * A non-null primary value masks the default for that key, e.g. setting contentEncoding to
     * "identity" stops SeAsiaGzipTraceInterceptor from compressing.
     */
    public final void putPrimaryConfig(String key, String value) {
        primaryConfig.put(key, value);
    }

    /**
     * get config, search from primary-config then default-config
     */
    public final String getConfig(String key) {
        String value;

        value = getPrimaryConfig(key);

        // A key mapped to null in the primary map also falls through to the default, since get
        // cannot tell absent from null.
        if (value == null) {
            value = getDefaultConfig(key);
        }

        return value;
    }

}
