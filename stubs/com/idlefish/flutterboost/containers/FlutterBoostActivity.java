// Stand-in for FlutterBoost's FlutterBoostActivity: the container Activity of one Flutter page (url and params from its Intent); while on top it has the shared engine's ActivityAware plugins attached to it. It draws nothing: there is no Flutter renderer.
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.idlefish.flutterboost.FlutterBoost;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterBoostActivity extends Activity {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_URL_PARAM = "url_param";

    /** The container the engine is attached to, if any. */
    private static FlutterBoostActivity attached;

    public String getUrl() {
        return getIntent().getStringExtra(EXTRA_URL);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getUrlParams() {
        Serializable params = getIntent().getSerializableExtra(EXTRA_URL_PARAM);
        return params instanceof Map ? (Map<String, Object>) params : new HashMap<String, Object>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        if (engine != null && attached != this) {
            engine.getActivityControlSurface().attachToActivity(this);
            attached = this;
        }
    }

    @Override
    protected void onDestroy() {
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        if (engine != null && attached == this) {
            if (isChangingConfigurations()) {
                engine.getActivityControlSurface().detachFromActivityForConfigChanges();
            } else {
                engine.getActivityControlSurface().detachFromActivity();
            }
            attached = null;
        }
        super.onDestroy();
    }

    public static class CachedEngineIntentBuilder {
        private final Class<? extends FlutterBoostActivity> activityClass;
        private String url;
        private Map<String, Object> params;

        public CachedEngineIntentBuilder(Class<? extends FlutterBoostActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public CachedEngineIntentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public CachedEngineIntentBuilder urlParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        /**
         * Puts only the url and, when set, the params into the Intent. FlutterBoost's own builder
         * also adds extras such as the cached engine id and the background mode, which this stub
         * neither writes nor reads.
         */
        public Intent build(Context context) {
            Intent intent = new Intent(context, activityClass);
            intent.putExtra(EXTRA_URL, url);
            if (params != null) {
                intent.putExtra(EXTRA_URL_PARAM, params instanceof Serializable ? (Serializable) params : new HashMap<>(params));
            }
            return intent;
        }
    }
}
