package com.galdarix.uhome.uplus.flutter.plugin.umeng;

import com.galdarix.uhome.uplus.flutter.plugin.flutterbase.BasePluginLog;
import com.galdarix.uhome.uplus.flutter.plugin.flutterbase.FlutterPluginModelBase;
import com.galdarix.uhome.uplus.plugin.upumengplugin.UpUmengPluginManager;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Plugin for the "umengplugin" channel; it has no onAttachedToEngine override, so the base class
 * handling applies as is.
 */
public class UmengPlugin extends FlutterPluginModelBase {

    private static final String DOWN_STREAM_CHANNEL_NAME = "umengplugin";

    /**
     * 传统flutter方式, 继承v1
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        MethodChannel channel = new MethodChannel(registrar.messenger(), DOWN_STREAM_CHANNEL_NAME);
        channel.setMethodCallHandler(new UmengPlugin());
        // This may run before BasePluginLog.initialize(), which only runs in init().
        BasePluginLog.logger().debug("registerWith");
    }

    @Override
    protected String getModuleUnid() {
        // The id depends on the creation time in milliseconds, so it differs between instances.
        return getClass().getSimpleName() + "_" + System.currentTimeMillis();
    }

    @Override
    protected void init() {
        BasePluginLog.initialize();
        BasePluginLog.logger().debug("UmengPlugin.init");
        UpUmengPluginManager.getInstance().init();
    }

    @Override
    protected String getDownStreamChannelName() {
        return DOWN_STREAM_CHANNEL_NAME;
    }

    @Override
    protected void release() {

    }
}
