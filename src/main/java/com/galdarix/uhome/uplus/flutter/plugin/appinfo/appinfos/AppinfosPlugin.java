/*
 * Exposes the app-info plugin manager to Flutter through FlutterPluginModelBase. It supplies the
 * downstream method channel and upstream message channel names. Its init starts
 * UpAppInfoPluginManager, which runs only after the base class has opened the channels and set up
 * the call helper.
 */
package com.galdarix.uhome.uplus.flutter.plugin.appinfo.appinfos;

import androidx.annotation.NonNull;

import com.galdarix.uhome.uplus.flutter.plugin.flutterbase.FlutterPluginModelBase;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.UpAppInfoPluginManager;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry;

public class AppinfosPlugin  extends FlutterPluginModelBase{
  /**
   * Name Dart uses to call into this plugin through the method channel.
   */
  private static final String DOWN_STREAM_CHANNEL_NAME="appinfoplugin";
  /**
   * Non-blank, so the base class also opens a message channel for pushing messages back to Dart.
   */
  private static final String UP_STREAM_CHANNEL_NAME="upflutter_appinfoplugin_channel";

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        super.onAttachedToEngine(flutterPluginBinding);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        super.onAttachedToActivity(binding);
    }

    @Override
    protected String getModuleUnid() {
        // Rebuilt on every call from the class name and the current time in milliseconds, e.g.
        // AppinfosPlugin_123456, so each method call may get a different value.
        return getClass().getSimpleName() + "_" + System.currentTimeMillis();
    }


    @Override
    protected void init() {
        UpAppInfoPluginManager.getInstance().init();
    }

  // Registration path for the pre-1.12 Flutter embedding.
  public static void registerWith(PluginRegistry.Registrar registrar) {
    // The same set-up as an engine attach: the channels, the call helper and init.
    final AppinfosPlugin appinfosPlugin=new AppinfosPlugin();
    // The engine argument is null; the base class reads only the binary messenger from the
    // binding.
    appinfosPlugin.onAttachedToEngine(new FlutterPluginBinding(registrar.context(), null, registrar.messenger()));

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
     * Nothing to undo here; the base class has already cleared the method handler before calling
     * this.
     */
    @Override
    protected void release() {

    }
}
