/*
 * Exposes the family plugin manager to Flutter through FlutterPluginModelBase, supplying the
 * channel names and a module id. Its init starts UpFamilyPluginManager once the base class has
 * wired up the channels and call helper.
 */
package com.galdarix.uhome.uplus.flutter.plugin.family;

import androidx.annotation.NonNull;

import com.galdarix.uhome.uplus.flutter.plugin.flutterbase.FlutterPluginModelBase;
import com.galdarix.uhome.uplus.plugin.upfamily.UpFamilyPluginManager;

import io.flutter.plugin.common.PluginRegistry;

public class FamilyPlugin extends FlutterPluginModelBase{
    /**
     * Dart calls this plugin on the "family" method channel.
     */
    private static final String DOWN_STREAM_CHANNEL_NAME = "family";
    private static final String UP_STREAM_CHANNEL_NAME = "upflutter_family_channel";

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        super.onAttachedToEngine(flutterPluginBinding);
    }

    // Registration path for the pre-1.12 Flutter embedding.
    public static void registerWith(PluginRegistry.Registrar registrar) {
        // The same set-up as an engine attach: the channels, the call helper and init.
        new FamilyPlugin().onAttachedToEngine(new FlutterPluginBinding(registrar.context(), null, registrar.messenger()));
    }

    @Override
    protected String getModuleUnid() {
        // Built from the class name plus the current milliseconds, e.g. FamilyPlugin_123456; the
        // value changes between calls as time moves on.
        return getClass().getSimpleName() + "_" + System.currentTimeMillis();
    }

    @Override
    protected void init() {
        // Runs last in attach, so the manager starts with the channels and helper already in
        // place.
        UpFamilyPluginManager.getInstance().init();
    }

    /**
     * Left empty; detaching from the engine only clears the method handler.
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
