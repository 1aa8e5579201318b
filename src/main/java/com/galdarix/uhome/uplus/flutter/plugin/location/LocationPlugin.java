/*
 * Flutter plugin whose downstream channel name is "location"; channel and call set-up come from
 * FlutterPluginModelBase, and this class only fills in its hooks. Its init hook first initializes
 * the plugin logger and logs through it, then initializes UpLocationPluginManager. The legacy
 * registerWith path builds a binding from the registrar's context and messenger and runs the same
 * attach. Release does nothing.
 */
package com.galdarix.uhome.uplus.flutter.plugin.location;

import com.galdarix.uhome.uplus.flutter.plugin.flutterbase.BasePluginLog;
import com.galdarix.uhome.uplus.flutter.plugin.flutterbase.FlutterPluginModelBase;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.UpLocationPluginManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.PluginRegistry;

public class LocationPlugin extends FlutterPluginModelBase {

    private static final String DOWN_STREAM_CHANNEL_NAME = "location";

    @Override
    protected String getDownStreamChannelName() {
        return DOWN_STREAM_CHANNEL_NAME;
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        super.onAttachedToEngine(binding);

    }

    // Registration through the legacy plugin registrar.
    public static void registerWith(PluginRegistry.Registrar registrar) {
        // The same set-up as an engine attach: the channels, the call helper and init.
        new LocationPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(registrar.context(), null, registrar.messenger()));
        BasePluginLog.logger().debug("registerWith");
    }

    @Override
    protected void release(){

    }

    @Override
    protected String getModuleUnid() {
        // Builds the id as the simple class name, an underscore and the current epoch
        // milliseconds, so it differs between instances made in different milliseconds.
        return this.getClass().getSimpleName() + "_" + System.currentTimeMillis();
    }

    @Override
    protected void init() {
        // Runs before the debug line below so the logger is set up when first used.
        BasePluginLog.initialize();
        BasePluginLog.logger().debug("LocationPlugin.init");
        UpLocationPluginManager.getInstance().init();
    }

}
