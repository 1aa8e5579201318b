package com.example.syn_float_window

import android.app.Activity
import com.example.syn_float_window.util.ToastUtils
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar

/**
 * Plugin for the "syn_float_window" channel; every call needs the Activity captured in
 * onAttachedToActivity, because it is passed to ShowCornerMarkerUtil and ToastUtils.
 */
class SynFloatWindowPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel

    /**
     * Set in onAttachedToActivity and on reattach; a method call that arrives before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mActivity: Activity
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "syn_float_window")
        channel.setMethodCallHandler(this)
    }

    /**
     * Each known method replies success(null) once done; unknown method names are reported as not
     * implemented.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "showDebugIcon") {
            ShowCornerMarkerUtil.getInstence(mActivity).startFloatMarker()
        } else if (call.method == "hideDebugIcon") {
            ShowCornerMarkerUtil.getInstence(mActivity).removeMark()
        } else if (call.method == "showToast") {
            // A missing "message" argument becomes the text "null" through toString on a null
            // value.
            val message = call.argument<Any>("message").toString()
            // Any numeric Dart value is accepted as a Number; a missing key stays null.
            val fontSize = call.argument("fontSize") as Number?
            val toastDuration = call.argument("toastDuration") as Number?
            ToastUtils.getInstence().show(mActivity, message, fontSize, toastDuration)
        } else if (call.method == "cancelToast") {
            ToastUtils.getInstence().cancelToast()
        } else {
            result.notImplemented()
            return
        }
        result.success(null)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        mActivity = binding.getActivity()
    }

    override fun onDetachedFromActivity() {}
    override fun onDetachedFromActivityForConfigChanges() {}
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        mActivity = binding.getActivity()
    }

    companion object {
        /**
         * The v1 embedding path never sets mActivity, so calls routed through it fail at the first
         * use of the Activity.
         */
        @JvmStatic
        fun registerWith(registrar: Registrar) {
            val channel = MethodChannel(registrar.messenger(), "syn_float_window")
            val instance = SynFloatWindowPlugin()

            channel.setMethodCallHandler(instance)
        }
    }
}
