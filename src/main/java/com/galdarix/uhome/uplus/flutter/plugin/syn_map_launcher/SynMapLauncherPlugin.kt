/*
 * Answers the Flutter call getInstalledMaps on the syn_map_launcher channel with the keys of those
 * map apps whose Android package is present on the device. Engine attach creates the channel and
 * fills the key-to-package table. Activity attach, or registerWith, supplies the application
 * context that the package lookups need. onMethodCall hands each call to getAvailableMaps, which
 * walks the table and checks each package through the package manager. The table must be filled
 * before any call arrives, and while no context is set every map reads as not installed.
 */
package com.galdarix.uhome.uplus.flutter.plugin.syn_map_launcher

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry

class SynMapLauncherPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  /**
   * Maps each key sent back to Flutter to the Android package name checked for it; it is lateinit
   * and filled only in onAttachedToEngine, so reading it before that throws.
   */
  private lateinit var allMap : HashMap<String, String>
  /**
   * Stays null until onAttachedToActivity or registerWith sets it; while null, isMapAppInstalled
   * returns false for every package.
   */
  private var context: Context? = null;

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "syn_map_launcher")
    channel.setMethodCallHandler(this)
    allMap = HashMap()
    allMap["amap"] = "com.autonavi.minimap"
    allMap["tencent"] = "com.tencent.map"
    allMap["baidu"] = "com.baidu.BaiduMap"
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getInstalledMaps") {
      result.success(getAvailableMaps())
    } else {
      result.notImplemented()
    }
  }

  private fun getAvailableMaps(): List<String> {
    // The list follows HashMap iteration order, not the order in which the three entries were put,
    // so the order of keys returned is not fixed by this code.
    var installedMaps: List<String> = ArrayList()

    for (entry in allMap.entries) {
      val mapName = entry.key;

      val mapInstalled = isMapAppInstalled(entry.value)

      if (mapInstalled) {
        // List `+` builds a new list holding the old items plus mapName, which is why
        // installedMaps is a var that gets reassigned.
        installedMaps = installedMaps + mapName
      }
    }

    return installedMaps
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  /// 判断用户是否手机安装了相关地图的APP
  private fun isMapAppInstalled(packeageName: String): Boolean {
    var packageInfo: PackageInfo?
    try {
      // A null anywhere in the safe-call chain, such as a missing context, leaves packageInfo null
      // and so gives false below.
      packageInfo = this.context?.applicationContext?.packageManager?.getPackageInfo(packeageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
      packageInfo = null
    }
    return packageInfo != null
  }

  companion object {
    @JvmStatic
    fun registerWith(registrar: PluginRegistry.Registrar) {
      // The same set-up as an engine attach and an activity attach: channel, map list, context.
      val plugin = SynMapLauncherPlugin()
      plugin.onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(registrar.context(), null, registrar.messenger()))
      // The context is set after attach; that is enough because lookups run only when a method
      // call arrives.
      plugin.context = registrar.context().applicationContext
    }
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    this.context = binding.activity.applicationContext;
  }

  override fun onDetachedFromActivityForConfigChanges() {

  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {

  }

  override fun onDetachedFromActivity() {

  }
}
