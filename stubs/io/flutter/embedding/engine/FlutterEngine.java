// Stand-in for Flutter's FlutterEngine: no Dart VM or renderer; it owns the DartExecutor (the messenger the plugins' channels live on) and the plugin registry, and on creation attaches the app's plugins through io.flutter.plugins.GeneratedPluginRegistrant, as Flutter does.
package io.flutter.embedding.engine;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;

public class FlutterEngine {
    private static final String TAG = "FlutterEngine";
    private static final String GENERATED_PLUGIN_REGISTRANT = "io.flutter.plugins.GeneratedPluginRegistrant";

    private final DartExecutor dartExecutor;
    private final FlutterEngineConnectionRegistry pluginRegistry;

    public FlutterEngine(Context context) {
        dartExecutor = new DartExecutor();
        Context applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        pluginRegistry = new FlutterEngineConnectionRegistry(applicationContext, this);
        registerGeneratedPlugins();
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return pluginRegistry;
    }

    public ActivityControlSurface getActivityControlSurface() {
        return pluginRegistry;
    }

    private void registerGeneratedPlugins() {
        Class<?> registrant;
        try {
            registrant = Class.forName(GENERATED_PLUGIN_REGISTRANT);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "No " + GENERATED_PLUGIN_REGISTRANT + ": no plugins attached to this engine");
            return;
        }
        try {
            registrant.getDeclaredMethod("registerWith", FlutterEngine.class).invoke(null, this);
        } catch (InvocationTargetException e) {
            // A plugin that throws stops engine creation here, whereas Flutter's
            // GeneratedPluginRegister catches the exception and only logs an error.
            throw new IllegalStateException("Plugin registration failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not invoke " + GENERATED_PLUGIN_REGISTRANT + ".registerWith", e);
        }
    }
}
