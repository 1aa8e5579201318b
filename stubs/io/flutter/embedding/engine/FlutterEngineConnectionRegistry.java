// Stand-in for Flutter's FlutterEngineConnectionRegistry: the engine's plugins and the Activity they are attached to.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

class FlutterEngineConnectionRegistry implements PluginRegistry, ActivityControlSurface {
    private static final String TAG = "FlutterEngineCxnRegstry";

    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private ActivityPluginBinding activityBinding;
    private boolean detachedForConfigChanges;

    FlutterEngineConnectionRegistry(Context applicationContext, FlutterEngine engine) {
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(applicationContext, engine, engine.getDartExecutor());
    }

    @Override
    public void add(FlutterPlugin plugin) {
        if (has(plugin.getClass())) {
            Log.w(TAG, "Attempted to register plugin (" + plugin + ") but it was already registered with this FlutterEngine.");
            return;
        }
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(pluginBinding);
        if (plugin instanceof ActivityAware && activityBinding != null && !detachedForConfigChanges) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    @Override
    public boolean has(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.containsKey(pluginClass);
    }

    @Override
    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.get(pluginClass);
    }

    @Override
    public void attachToActivity(final Activity activity) {
        if (activityBinding != null && !detachedForConfigChanges) {
            detachFromActivity();
        }
        boolean reattach = detachedForConfigChanges;
        detachedForConfigChanges = false;
        // The binding only hands out the activity, and this registry never passes activity or
        // permission results to plugins, unlike Flutter's, which forwards them to listeners added
        // on the binding.
        activityBinding = new ActivityPluginBinding() {
            @Override
            public Activity getActivity() {
                return activity;
            }
        };
        for (ActivityAware plugin : activityAwarePlugins()) {
            if (reattach) {
                plugin.onReattachedToActivityForConfigChanges(activityBinding);
            } else {
                plugin.onAttachedToActivity(activityBinding);
            }
        }
    }

    @Override
    public void detachFromActivityForConfigChanges() {
        if (activityBinding == null || detachedForConfigChanges) {
            return;
        }
        detachedForConfigChanges = true;
        for (ActivityAware plugin : activityAwarePlugins()) {
            plugin.onDetachedFromActivityForConfigChanges();
        }
    }

    @Override
    public void detachFromActivity() {
        if (activityBinding == null) {
            return;
        }
        activityBinding = null;
        detachedForConfigChanges = false;
        for (ActivityAware plugin : activityAwarePlugins()) {
            plugin.onDetachedFromActivity();
        }
    }

    private Iterable<ActivityAware> activityAwarePlugins() {
        ArrayList<ActivityAware> aware = new ArrayList<>();
        for (FlutterPlugin plugin : plugins.values()) {
            if (plugin instanceof ActivityAware) {
                aware.add((ActivityAware) plugin);
            }
        }
        return aware;
    }
}
