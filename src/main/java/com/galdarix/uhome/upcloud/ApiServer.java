/*
 * Describes a backend for the cloud SDK: subclasses supply its base URLs and initer list, and each
 * builder is made by passing a fresh OkHttpClient or Retrofit builder through every matching
 * initer in list order. Config lookups check the per-server map first and fall back to a static
 * map shared by every server. The client id comes from the provider registered with UpCloud.
 */
package com.galdarix.uhome.upcloud;

import android.content.Context;

import com.galdarix.uhome.upcloud.common.ClientIdProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * One backend the SDK talks to: its base URLs, the initers that build its OkHttpClient and
 * Retrofit builders, and its config values (each falls back to the default config shared by all
 * servers).
 */
public abstract class ApiServer {

    /**
     * Static, so one setDefaultConfig call is seen by every ApiServer that has no value of its own
     * for the key.
     */
    private static final Map<String, String> defaultConfig = Collections.synchronizedMap(new HashMap<>());

    private final Map<String, String> config = Collections.synchronizedMap(new HashMap<>());

    public abstract List<String> getBaseUrlList();

    public abstract List<Initer> getIniterList();

    public static String getDefaultConfig(String key) {
        return defaultConfig.get(key);
    }

    public static void setDefaultConfig(String key, String value) {
        defaultConfig.put(key, value);
    }

    /**
     * 客户端ID，由初始化时传入的{@link ClientIdProvider}提供。
     */
    public static String getClientId() {
        ClientIdProvider provider = UpCloud.getInstance().getClientIdProvider();
        return provider != null ? provider.getClientId() : null;
    }

    public String getConfig(String key) {
        // Locking the synchronized map's own monitor makes containsKey and get one step, so a
        // concurrent setConfig cannot remove the key between them.
        synchronized (config) {
            if (config.containsKey(key)) {
                return config.get(key);
            }
        }
        return getDefaultConfig(key);
    }

    /**
     * This server's own value of a config key; null removes it, so the default config applies again.
     */
    public void setConfig(String key, String value) {
        if (value == null) {
            config.remove(key);
        } else {
            config.put(key, value);
        }
    }

    public OkHttpClient.Builder createOkHttpBuilder(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Each OkHttpIniter gets the builder returned by the one before, so list order decides
        // which settings win; initers of other types are skipped.
        for (Initer initer : getIniterList()) {
            if (initer instanceof OkHttpIniter) {
                builder = (OkHttpClient.Builder) initer.initialize(builder, this, context);
            }
        }
        return builder;
    }

    public Retrofit.Builder createRetrofitBuilder(Context context) {
        Retrofit.Builder builder = new Retrofit.Builder();
        for (Initer initer : getIniterList()) {
            if (initer instanceof RetrofitIniter) {
                builder = (Retrofit.Builder) initer.initialize(builder, this, context);
            }
        }
        return builder;
    }

    protected OkHttpClient.Builder onOkHttpBuilderCreated(OkHttpClient.Builder builder, Context context) {
        return builder;
    }

    protected Retrofit.Builder onRetrofitBuilderCreated(Retrofit.Builder builder, Context context) {
        return builder;
    }
}
