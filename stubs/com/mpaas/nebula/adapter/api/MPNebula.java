// Stand-in for mPaaS Nebula's MPNebula facade: plugin registry, page opening (H5Activity / embedded page), view, UA and config settings.
package com.mpaas.nebula.adapter.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5PageReadyListener;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulacore.core.H5PageImpl;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MPNebula {

    /** Plugin class name to the actions it was registered for, in registration order. */
    private static final Map<String, Set<String>> PLUGINS = new LinkedHashMap<>();

    private static final Map<String, String> CONFIG = new ConcurrentHashMap<>();

    /** Every page made after this creates an instance of the plugin class (by its public no-arg constructor). */
    public static void registerH5Plugin(String className, String bundleName, String scope, String[] actions) {
        synchronized (PLUGINS) {
            Set<String> registered = PLUGINS.get(className);
            if (registered == null) {
                registered = new LinkedHashSet<>();
                PLUGINS.put(className, registered);
            }
            if (actions != null) {
                registered.addAll(Arrays.asList(actions));
            }
        }
    }

    public static Map<String, Set<String>> getRegisteredPlugins() {
        synchronized (PLUGINS) {
            return Collections.unmodifiableMap(new LinkedHashMap<>(PLUGINS));
        }
    }

    public static void startUrl(String url, Bundle params) {
        startUrl(null, url, params);
    }

    /** Opens the URL in a new H5Activity; the params travel as the Activity's extras. */
    public static void startUrl(String appId, String url, Bundle params) {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        Intent intent = new Intent(context, H5Activity.class);
        if (params != null) {
            intent.putExtras(params);
        }
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Makes a page inside the given Activity and hands it to the listener, then loads params' "url". */
    public static void getH5ViewAsync(Activity activity, Bundle params, H5PageReadyListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            H5PageImpl page = new H5PageImpl(activity, params);
            listener.getH5Page(page);
            String url = page.getParams().getString("url");
            if (url != null) {
                page.loadUrl(url);
            }
        });
    }

    public static void setCustomViewProvider(H5ViewProvider provider) {
        H5Utils.setProvider(H5ViewProvider.class.getName(), provider);
    }

    public static void setUa(H5UaProvider provider) {
        H5Utils.setProvider(H5UaProvider.class.getName(), provider);
    }

    public static void putH5Config(String key, String value) {
        CONFIG.put(key, value);
    }

    public static String getH5Config(String key) {
        return CONFIG.get(key);
    }
}
