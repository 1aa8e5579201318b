// Stand-in for Flutter's engine PluginRegistry (FlutterEngine.getPlugins()): the plugins attached to one engine, one per class.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    /** Attaches the plugin to the engine, and to the attached activity if it is ActivityAware; a second plugin of the same class is ignored. */
    void add(FlutterPlugin plugin);

    boolean has(Class<? extends FlutterPlugin> pluginClass);

    FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass);
}
