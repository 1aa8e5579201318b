/*
 * Connects UpPluginResourceManager to Flutter by filling in the hooks FlutterPluginModelBase
 * declares: the down-stream channel name resource, the up-stream channel name
 * upflutter_resource_channel, a module id, an init step and an empty release step. The engine
 * attach and the legacy registerWith both go through the base class onAttachedToEngine.
 */
package com.galdarix.uhome.uplus.flutter.plugin.resource;

import com.galdarix.uhome.uplus.flutter.plugin.flutterbase.BasePluginLog;
import com.galdarix.uhome.uplus.flutter.plugin.flutterbase.FlutterPluginModelBase;
import com.galdarix.uhome.uplus.upresourceplugin.UpPluginResourceManager;

import io.flutter.Log;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.PluginRegistry;

public class ResourcePlugin extends FlutterPluginModelBase {

    private static final String DOWN_STREAM_CHANNEL_NAME = "resource";
    private static final String UP_STREAM_CHANNEL_NAME = "upflutter_resource_channel";

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        super.onAttachedToEngine(flutterPluginBinding);
    }

    /**
     * 传统flutter方式, 继承v1
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        // The same set-up as an engine attach: the channels, the call helper and init.
        new ResourcePlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(registrar.context(), null, registrar.messenger()));
        Log.i("ResourcePlugin", "ResourcePlugin registerWith");
    }

    @Override
    protected String getModuleUnid() {
        // The id is the simple class name, an underscore and the current millisecond clock, such
        // as ResourcePlugin_ followed by that count. It is rebuilt on every call, so two calls
        // made at different milliseconds return different ids.
        return getClass().getSimpleName() + "_" + System.currentTimeMillis();
    }

    @Override
    protected void init() {
        // Resource, Share, Storage and Umeng each call BasePluginLog.initialize in their own init,
        // so it can run more than once in one process.
        BasePluginLog.initialize();
        BasePluginLog.logger().info("ResourcePlugin.init");
        UpPluginResourceManager.getInstance().init();
    }

    @Override
    protected String getDownStreamChannelName() {
        return DOWN_STREAM_CHANNEL_NAME;
    }

    @Override
    protected String getUpStreamChannelName() {
        return UP_STREAM_CHANNEL_NAME;
    }


    /**
     * Nothing that init started is undone here; the manager singleton is left as it is.
     */
    @Override
    protected void release() {

    }

}
