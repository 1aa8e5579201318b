/*
 * Connects UpPluginShareManager to Flutter through FlutterPluginModelBase, giving the down-stream
 * channel name share, a module id, an init step and an empty release. Unlike the resource and
 * storage plugins it does not override getUpStreamChannelName, so the base class value applies.
 */
package com.galdarix.uhome.uplus.flutter.plugin.share;

import com.galdarix.uhome.uplus.flutter.plugin.flutterbase.BasePluginLog;
import com.galdarix.uhome.uplus.flutter.plugin.flutterbase.FlutterPluginModelBase;
import com.galdarix.uhome.uplus.plugin.upshareplugin.UpPluginShareManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.PluginRegistry;

public class SharePlugin extends FlutterPluginModelBase {

    private static final String DOWN_STREAM_CHANNEL_NAME = "share";

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        super.onAttachedToEngine(flutterPluginBinding);
    }

    /**
     * 传统flutter方式, 继承v1
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        // The same set-up as an engine attach: the channels, the call helper and init.
        new SharePlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(registrar.context(), null, registrar.messenger()));
        BasePluginLog.logger().debug("registerWith");
    }

    @Override
    protected String getModuleUnid() {
        // The simple class name plus the current millisecond clock, such as SharePlugin_ followed
        // by that count. The value changes from one call to the next.
        return getClass().getSimpleName() + "_" + System.currentTimeMillis();
    }

    @Override
    protected void init() {
        // The log is set up before the debug line is written, and the share manager is started
        // after that.
        BasePluginLog.initialize();
        BasePluginLog.logger().debug("SharePlugin.init");

        UpPluginShareManager.getInstance().init();
    }

    @Override
    protected String getDownStreamChannelName() {
        return DOWN_STREAM_CHANNEL_NAME;
    }

    /**
     * Left empty, so detaching does not undo what init did.
     */
    @Override
    protected void release() {

    }
}
