/*
 * Connects a Flutter plugin to the trace manager by overriding the base class's hooks, which
 * supply a module id and the downstream channel name, and an init step that starts the trace
 * manager singleton; registerWith sets the same handler on a channel for the legacy embedding.
 */
package com.example.uplustrace;

import com.galdarix.uhome.uplus.flutter.plugin.flutterbase.FlutterPluginModelBase;
import com.galdarix.uhome.uplus.plugin.uptrace.UpTracePluginManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class UplustracePlugin extends FlutterPluginModelBase {
  private static final String DOWN_STREAM_CHANNEL_NAME = "uplustrace";

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    super.onAttachedToEngine(flutterPluginBinding);
  }

  // Registration entry point for the legacy Android embedding.
  public static void registerWith(PluginRegistry.Registrar registrar) {
    // Uses the same literal as DOWN_STREAM_CHANNEL_NAME, so both embeddings use one channel name.
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "uplustrace");
    channel.setMethodCallHandler(new UplustracePlugin());
  }

  @Override
  protected String getModuleUnid() {
    // Appends the current time in milliseconds, so instances created in different milliseconds get
    // distinct ids; two created in the same millisecond would share one.
    return this.getClass().getSimpleName() + "_" + System.currentTimeMillis();
  }

  @Override
  protected void init() {
    UpTracePluginManager.getInstance().init();
  }

  @Override
  protected void release() {

  }

  @Override
  protected String getDownStreamChannelName() {
    return DOWN_STREAM_CHANNEL_NAME;
  }

  @Override
  protected String getUpStreamChannelName() {
    // An empty string here means the plugin names no upstream channel.
    return "";
  }

}
