/*
 * Connects UpPluginStorageManager to Flutter by filling in the FlutterPluginModelBase hooks: the
 * down-stream channel storage, the up-stream channel upflutter_storage_channel, a module id, an
 * init step and an empty release. Apart from the names and the manager it starts, it has the same
 * layout as the resource plugin, and it is set up the same way on either embedding.
 */
package com.galdarix.uhome.uplus.flutter.plugin.storage;

import com.galdarix.uhome.uplus.flutter.plugin.flutterbase.BasePluginLog;
import com.galdarix.uhome.uplus.flutter.plugin.flutterbase.FlutterPluginModelBase;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.UpPluginStorageManager;

import io.flutter.Log;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.PluginRegistry;

public class StoragePlugin extends FlutterPluginModelBase {

    private static final String DOWN_STREAM_CHANNEL_NAME = "storage";
    private static final String UP_STREAM_CHANNEL_NAME = "upflutter_storage_channel";

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        super.onAttachedToEngine(flutterPluginBinding);
    }

    /**
     * 传统flutter方式, 继承v1
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        // The same set-up as an engine attach: the channels, the call helper and init.
        new StoragePlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(registrar.context(), null, registrar.messenger()));
        Log.i("storagePlugin", "storagePlugin registerWith");
    }

    @Override
    protected String getModuleUnid() {
        // The class name and the current millisecond clock joined by an underscore. It is not
        // cached, so each call can give a new value.
        return getClass().getSimpleName() + "_" + System.currentTimeMillis();
    }

    @Override
    protected void init() {
        // BasePluginLog is initialised before its logger writes the init line. The other
        // base-class plugins here make the same call.
        BasePluginLog.initialize();
        BasePluginLog.logger().info("StoragePlugin.init");
        UpPluginStorageManager.getInstance().init();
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
     * Empty: the storage manager started in init is not stopped on detach.
     */
    @Override
    protected void release() {

    }
}
