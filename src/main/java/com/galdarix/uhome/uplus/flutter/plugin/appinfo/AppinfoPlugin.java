/*
 * Answers the Flutter method channel "appinfo" with app and phone details from UpSystemPlugin.
 * onMethodCall routes getAppInfo and getPhoneInfo to helpers that call UpSystemPlugin with the
 * application context or the current activity and reply from its callback. A successful result is
 * turned into a JSON object by UpSystemHelper, reparsed by Gson into a map and returned under
 * "retData"; a failed one becomes a channel error. The activity-aware callbacks keep the activity
 * field current.
 */
package com.galdarix.uhome.uplus.flutter.plugin.appinfo;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.system.UpAppInfo;
import com.galdarix.uhome.uplus.plugins.system.UpPhoneInfo;
import com.galdarix.uhome.uplus.plugins.system.UpSystemHelper;
import com.galdarix.uhome.uplus.plugins.system.UpSystemPlugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

public class AppinfoPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

  private MethodChannel channel;
  /**
   * Application context taken from the binding or the registrar and passed to getAppInfo.
   */
  private Context context;
  /**
   * This is set in onAttachedToActivity and on reattach, and is never cleared, so getPhoneInfo gets null until
   * an activity is attached.
   */
  private Activity activity;
  /**
   * Created in both registration paths before a call can arrive, since both helpers dereference
   * it.
   */
  private UpSystemPlugin upSystemPlugin;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "appinfo");
    channel.setMethodCallHandler(this);
    this.context = flutterPluginBinding.getApplicationContext();

    AppInfoPluginLog.initialize();
    AppInfoPluginLog.logger().info("AppInfoPlugin.initialize");
    upSystemPlugin = new UpSystemPlugin();
  }

  // Registration through the legacy Registrar API.
  public static void registerWith(PluginRegistry.Registrar registrar) {
    // Here activity is never set, and the logger is never initialized.
    AppinfoPlugin instance = new AppinfoPlugin();
    instance.upSystemPlugin = new UpSystemPlugin();
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "appinfo");
    channel.setMethodCallHandler(instance);
    instance.context = registrar.context();
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    AppInfoPluginLog.logger().info("onMethodCall action = {}", call.method);

    if (call.method.equals("getAppInfo")) {
      getAppInfoByPlugin(result);
    } else if (call.method.equals("getPhoneInfo")) {
      getPhoneInfoByPlugin(result);
    } else {
      result.notImplemented();
    }
  }

  private void getPhoneInfoByPlugin(MethodChannel.Result result) {
    // The reply is sent from inside the callback, so it goes out whenever UpSystemPlugin calls
    // back rather than when this method returns.
    upSystemPlugin.getPhoneInfo(activity, new UpBaseCallback<UpPhoneInfo>() {
      @Override
      public void onResult(UpBaseResult<UpPhoneInfo> apiResult) {
        AppInfoPluginLog.logger().info("plugin getPhoneInfo result = {}", apiResult.toString());

        // On failure these become the Flutter error code and message.
        String errorCode = apiResult.getExtraCode();
        String errorInfo = apiResult.getExtraInfo();

        if(apiResult.isSuccessful()){
          try {
            // The helper's JSON object is turned into text and reparsed as a map, so the channel
            // codec receives only maps, lists, strings, numbers and booleans.
            String respJson = UpSystemHelper.phoneInfoToJsonObject(apiResult.getExtraData()).toString();
            result.success(convertUplusApiResult(respJson));

          } catch (Exception e) {
            // Any exception during conversion, from the helper or from Gson, is reported with code
            // 000001 and the exception text as details.
            result.error("000001", "数据序列化失败！", e.toString());
          }

        }else{
          result.error(errorCode, errorInfo, "");
        }
      }
    });
  }

  private void getAppInfoByPlugin(@NonNull MethodChannel.Result result) {
    upSystemPlugin.getAppInfo(context, new UpBaseCallback<UpAppInfo>() {
      @Override
      public void onResult(UpBaseResult<UpAppInfo> apiResult) {
        AppInfoPluginLog.logger().info("plugin getAppInfo result = {}", apiResult.toString());

        if(apiResult.isSuccessful()){
          try {
            String respJson = UpSystemHelper.appInfoToJsonObject(apiResult.getExtraData()).toString();
            result.success(convertUplusApiResult(respJson));

          } catch (Exception e) {
            result.error("000001", "数据序列化失败！", e.toString());
          }
        }else{
          // A failure passes the extra code and info through as the Flutter error, with empty
          // details.
          result.error(apiResult.getExtraCode(), apiResult.getExtraInfo(), "");
        }
      }
    });
  }

  /**
   * Wraps parsed JSON as a single-entry map; for the text {"a":1} the reply is {"retData": {"a":
   * 1.0}}, because Gson reads JSON numbers into Double when the target is a raw Map.
   */
  private Map<String, Map<String, Object>> convertUplusApiResult(String data) {
    Map<String, Map<String, Object>> maps = new HashMap<>();

    Map<String, Object> dataMap = new Gson().fromJson(data, Map.class);
    maps.put("retData", dataMap);

    return maps;
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    // Only the handler is cleared; context, activity and upSystemPlugin keep their values.
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    // Detach callbacks leave this reference as it is.
    activity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {

  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    // Picks up the activity that was recreated after a configuration change.
    activity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivity() {

  }
}
