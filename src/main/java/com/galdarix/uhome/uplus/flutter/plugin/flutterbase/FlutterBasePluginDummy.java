/*
 * A minimal plugin on FlutterPluginModelBase that opens the flutterBasecore method channel and an
 * upstream channel. It does no work of its own and only logs during set-up.
 */
package com.galdarix.uhome.uplus.flutter.plugin.flutterbase;

import androidx.annotation.NonNull;

import io.flutter.Log;
import io.flutter.plugin.common.PluginRegistry;

public class FlutterBasePluginDummy extends FlutterPluginModelBase {
    private static final String DOWN_STREAM_CHANNEL_NAME = "flutterBasecore";
    /**
     * Non-blank, so an upstream message channel is opened for it as well.
     */
    private static final String UP_STREAM_CHANNEL_NAME = "upflutter_basecore_dummy_channel";

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        super.onAttachedToEngine(flutterPluginBinding);
    }

    // Registration path for the pre-1.12 Flutter embedding.
    public static void registerWith(PluginRegistry.Registrar registrar) {
        // The same set-up as an engine attach: the channels, the call helper and init.
        new FlutterBasePluginDummy().onAttachedToEngine(new FlutterPluginBinding(registrar.context(), null, registrar.messenger()));
        // Runs after the attach has finished, so this line marks that set-up is done.
        Log.i("FlutterBasePluginDummy",
                "FlutterBasePluginDummy registerWith");
    }

    @Override
    protected String getModuleUnid() {
        // Class name plus current milliseconds, e.g. FlutterBasePluginDummy_123456, recomputed on
        // each call.
        return getClass().getSimpleName() + "_" + System.currentTimeMillis();
    }

    @Override
    protected void init() {
        // The base class has already called initialize before init runs, so this call only takes
        // the already-initialized branch and keeps the existing logger.
        BasePluginLog.initialize();
        BasePluginLog.logger().info("FlutterBasePluginDummy.init");
    }

    /**
     * Empty: there is nothing to free beyond what the base class handles.
     */
    @Override
    protected void release() {

    }

    @Override
    protected String getDownStreamChannelName() {
        return DOWN_STREAM_CHANNEL_NAME;
    }

    @Override
    protected String getUpStreamChannelName() {
        return UP_STREAM_CHANNEL_NAME;
    }


}
