/*
 * Connects UpUmengPluginManager to Flutter through FlutterPluginModelBase, giving the down-stream
 * channel umengplugin, a module id, an init step and an empty release. It does not override
 * onAttachedToEngine, so both the engine attach and registerWith use the base class method
 * directly.
 */
package com.galdarix.uhome.uplus.flutter.plugin.umeng;

import com.galdarix.uhome.uplus.flutter.plugin.flutterbase.BasePluginLog;
import com.galdarix.uhome.uplus.flutter.plugin.flutterbase.FlutterPluginModelBase;
import com.galdarix.uhome.uplus.plugin.upumengplugin.UpUmengPluginManager;

import io.flutter.plugin.common.PluginRegistry;

public class UmengPlugin extends FlutterPluginModelBase {

    private static final String DOWN_STREAM_CHANNEL_NAME = "umengplugin";

    /**
     * 传统flutter方式, 继承v1
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        // The same set-up as an engine attach: the channels, the call helper and init.
        new UmengPlugin().onAttachedToEngine(new FlutterPluginBinding(registrar.context(), null, registrar.messenger()));
        BasePluginLog.logger().debug("registerWith");
    }

    @Override
    protected String getModuleUnid() {
        // The simple class name, an underscore and the millisecond clock at the time of the call.
        return getClass().getSimpleName() + "_" + System.currentTimeMillis();
    }

    @Override
    protected void init() {
        // BasePluginLog is set up first, and the manager singleton is started after the debug
        // line.
        BasePluginLog.initialize();
        BasePluginLog.logger().debug("UmengPlugin.init");
        UpUmengPluginManager.getInstance().init();
    }

    @Override
    protected String getDownStreamChannelName() {
        return DOWN_STREAM_CHANNEL_NAME;
    }

    /**
     * No teardown; the manager started in init keeps running after detach.
     */
    @Override
    protected void release() {

    }
}
