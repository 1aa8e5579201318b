/*
 * Serves the Flutter method channel "appconfig", letting Dart read and set the app's gray mode
 * through AppUtils. onAttachedToEngine makes this object the channel handler and initializes the
 * plugin logger, onMethodCall dispatches on the method name, and onDetachedFromEngine removes the
 * handler again. registerWith is a second entry point that builds its own channel and instance.
 */
package com.galdarix.uhome.uplus.flutter.plugin.appconfig;

import androidx.annotation.NonNull;

import com.galdarix.uhome.upbase.util.AppUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

public class AppconfigPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

  private MethodChannel channel;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    // The channel name must match the one used on the Dart side; the engine's DartExecutor acts as
    // the messenger.
    channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "appconfig");
    channel.setMethodCallHandler(this);

    AppConfigPluginLog.initialize();
    AppConfigPluginLog.logger().info("AppconfigPlugin.initialize");

  }

  // Registration through the legacy Registrar API.
  public static void registerWith(PluginRegistry.Registrar registrar) {
    // On this path the instance's channel field stays unset and the UpLoggerManager logger is not
    // swapped in.
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "appconfig");
    channel.setMethodCallHandler(new AppconfigPlugin());
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    AppConfigPluginLog.logger().info("onMethodCall action = {}", call.method);

    if (call.method.equals("isGrayMode")) {
      boolean flag = AppUtils.isGrayMode();
      AppConfigPluginLog.logger().info("isGrayMode value = {}", flag);

      Map<String, Object> maps = new HashMap<>();
      // The flag is sent wrapped in a map under "retData" rather than as a bare boolean.
      maps.put("retData", flag);
      result.success(maps);

    } else if (call.method.equals("setGrayMode")) {
      // The argument must be a Dart bool; it is unboxed into a primitive, so null or another type
      // throws here.
      boolean flag = call.arguments();
      AppConfigPluginLog.logger().info("setGrayMode parameter = {}", flag);

      AppUtils.setGrayMode(flag);
      result.success(null);

    } else {
      result.notImplemented();
    }
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
    AppConfigPluginLog.logger().info("AppconfigPlugin onDetachedFromEngine");
  }

}
