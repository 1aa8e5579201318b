/*
 * Adds each plugin instance to the engine's plugin registry, one try block per plugin, in the
 * order written. A plugin whose constructor or attach step throws an Exception is logged with its
 * label and class name and then skipped, and the next block still runs. Only Exception is caught,
 * so an Error thrown by a plugin ends registerWith, and the plugins after it are not added.
 */
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The app's Flutter plugins, attached to each engine as it is created (FlutterEngine calls
 * registerWith by name). One plugin that fails to attach does not keep the others out.
 */
public final class GeneratedPluginRegistrant {
  /**
   * Logcat tag used for every registration failure below.
   */
  private static final String TAG = "GeneratedPluginRegistrant";

  /**
   * Each call creates fresh plugin instances for the engine it is given.
   */
  public static void registerWith(FlutterEngine flutterEngine) {
    try {
      // getPlugins().add attaches the plugin to this engine; a failure during construction or
      // attachment lands in the catch below.
      flutterEngine.getPlugins().add(new com.galdarix.uhome.uplus.flutter.plugin.log.LogPlugin());
    } catch (Exception e) {
      // The log line gives both the short plugin label and the full class name, so a failure can
      // be traced to one entry.
      Log.e(TAG, "Error registering plugin log, com.galdarix.uhome.uplus.flutter.plugin.log.LogPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.galdarix.uhome.uplus.flutter.plugin.trace.TracePlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin trace, com.galdarix.uhome.uplus.flutter.plugin.trace.TracePlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.galdarix.uhome.uplus.flutter.plugin.appconfig.AppconfigPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin appconfig, com.galdarix.uhome.uplus.flutter.plugin.appconfig.AppconfigPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.galdarix.uhome.uplus.flutter.plugin.message.MessagePlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin message, com.galdarix.uhome.uplus.flutter.plugin.message.MessagePlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.galdarix.uhome.uplus.flutter.plugin.flutterbase.FlutterBasePluginDummy());
    } catch (Exception e) {
      // The label logged here differs from the class's package segment, so the class name in the
      // message is what identifies the entry.
      Log.e(TAG, "Error registering plugin flutterBasecore, com.galdarix.uhome.uplus.flutter.plugin.flutterbase.FlutterBasePluginDummy", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.galdarix.uhome.uplus.flutter.plugin.storage.StoragePlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin storage, com.galdarix.uhome.uplus.flutter.plugin.storage.StoragePlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.galdarix.uhome.uplus.flutter.plugin.family.FamilyPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin family, com.galdarix.uhome.uplus.flutter.plugin.family.FamilyPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.galdarix.uhome.uplus.flutter.plugin.appinfo.AppinfoPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin appinfo, com.galdarix.uhome.uplus.flutter.plugin.appinfo.AppinfoPlugin", e);
    }
    try {
      // A second class under the same package tree as the entry above; it is added as a separate
      // plugin with its own label.
      flutterEngine.getPlugins().add(new com.galdarix.uhome.uplus.flutter.plugin.appinfo.appinfos.AppinfosPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin appinfoplugin, com.galdarix.uhome.uplus.flutter.plugin.appinfo.appinfos.AppinfosPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.galdarix.uhome.uplus.flutter.plugin.resource.ResourcePlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin resource, com.galdarix.uhome.uplus.flutter.plugin.resource.ResourcePlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.galdarix.uhome.uplus.flutter.plugin.location.LocationPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin location, com.galdarix.uhome.uplus.flutter.plugin.location.LocationPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.galdarix.uhome.uplus.flutter.plugin.share.SharePlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin share, com.galdarix.uhome.uplus.flutter.plugin.share.SharePlugin", e);
    }
    try {
      // Each block is independent, so a failure in any block above does not stop this plugin from
      // being attached.
      flutterEngine.getPlugins().add(new com.galdarix.uhome.uplus.flutter.plugin.umeng.UmengPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin umengplugin, com.galdarix.uhome.uplus.flutter.plugin.umeng.UmengPlugin", e);
    }
    try {
      // Classes from other package roots are registered the same way; the order of these blocks is
      // the order of attachment.
      flutterEngine.getPlugins().add(new com.example.uplustrace.UplustracePlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin uplustrace, com.example.uplustrace.UplustracePlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.galdarix.syn_device_id.SynDeviceIdPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin syn_device_id, com.galdarix.syn_device_id.SynDeviceIdPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.galdarix.uhome.uplus.flutter.plugin.syn_map_launcher.SynMapLauncherPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin syn_map_launcher, com.galdarix.uhome.uplus.flutter.plugin.syn_map_launcher.SynMapLauncherPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.evrivio.syn_component_city_list.SynComponentCityListPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin syn_component_city_list, com.evrivio.syn_component_city_list.SynComponentCityListPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.example.syn_float_window.SynFloatWindowPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin syn_float_window, com.example.syn_float_window.SynFloatWindowPlugin", e);
    }
    try {
      // Last entry; a new plugin is added by appending another block of the same shape.
      flutterEngine.getPlugins().add(new com.example.syn_new_test.SynNewTestPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin syn_new_test, com.example.syn_new_test.SynNewTestPlugin", e);
    }
  }
}
