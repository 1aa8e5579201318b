package com.example.syn_new_test

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar

/**
 * Plugin for the "syn_new_test" channel; only "cleanCache" is handled.
 */
class SynNewTestPlugin : FlutterPlugin, MethodCallHandler {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "syn_new_test")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "cleanCache") {
            // The whole argument must be a Boolean; null or any other type throws
            // ClassCastException before a reply is sent.
            val param = call.arguments as Boolean
            cleanCache(param, result)
        } else {
            // Unknown method names are reported back to Dart as not implemented.
            result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    companion object {
        @JvmStatic
        fun registerWith(registrar: Registrar) {
            val channel = MethodChannel(registrar.messenger(), "syn_new_test")
            val instance = SynNewTestPlugin()

            channel.setMethodCallHandler(instance)
        }
    }

    /**
     * The flag is ignored and the call always replies true.
     */
    private fun cleanCache(params: Boolean, callback: Result) {
        callback.success(true)
    }
}
