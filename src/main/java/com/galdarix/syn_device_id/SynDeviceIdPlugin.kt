/*
 * Exposes device, shield-UI and upgrade-notification operations to Flutter over the
 * "syn_device_id" method channel. Either the engine binding or the legacy registrar stores the
 * application context, and onMethodCall sends each method name to one of four kinds of work: a
 * secure-settings lookup, a local broadcast of one of the stored intents, a call on the
 * UpgradeManager singleton, or an activity launch. Most branches catch any Throwable, print it and
 * still reply with a fixed fallback value, so the Dart side seldom sees an error. The context must
 * be set before the first call arrives.
 */
package com.galdarix.syn_device_id

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar
import java.util.Date

class SynDeviceIdPlugin : FlutterPlugin, MethodCallHandler {
    private lateinit var channel: MethodChannel
    /**
     * Set in onAttachedToEngine or registerWith; every branch that touches it throws
     * UninitializedPropertyAccessException if a call arrives before either has run.
     */
    private lateinit var context: Context
    /**
     * These intents are single shared instances that are broadcast as they are, so any extra added
     * to them directly would stay on them for every later call.
     */
    var SHIELD_UI_INTENT: Intent = Intent("com.galdarix.uhome.os.hide_device_ui_shield")
    var SHOW_SHIELD_UI_INTENT: Intent = Intent("com.galdarix.uhome.os.show_device_ui_shield")

    /** 检测可用升级版本的广播 **/
    var OS_CHECK_AVAILABLE_VERSION_INTENT: Intent =
        Intent("com.galdarix.uhome.os.upgrade_check_available_version")


    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        channel = MethodChannel(
            flutterPluginBinding.flutterEngine.dartExecutor,
            "syn_device_id"
        )
        channel.setMethodCallHandler(this)
        context = flutterPluginBinding.applicationContext
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "get_android_id" -> result.success(getAndroidId(context))
            "hide_device_ui_shield" -> {
                val context = this.context
                // LocalBroadcastManager delivers only to receivers registered in this process; any
                // failure is printed and the reply is still true, whether or not a receiver
                // handled it.
                try {
                    LocalBroadcastManager.getInstance(
                        context
                    ).sendBroadcast(SHIELD_UI_INTENT)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                result.success(true)
            }
            "show_device_ui_shield" -> {
                val context = this.context
                try {
                    LocalBroadcastManager.getInstance(
                        context
                    ).sendBroadcast(SHOW_SHIELD_UI_INTENT)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                result.success(true)
            }
            "trace_gio_location" -> {
                result.success(true)
            }
            "synCheckAvailableUpgradeVersion" -> {
                // Copies the template so the userId extra stays on this one broadcast and never
                // builds up on the shared field.
                val intent = Intent(OS_CHECK_AVAILABLE_VERSION_INTENT)
                // If reading the argument throws, the fallback empty string is still attached as
                // userId; an absent userId attaches no extra at all.
                val userId: String? = try {
                    call.argument<String>("userId")
                } catch (e: Throwable) {
                    e.printStackTrace()
                    ""
                }
                userId?.let { intent.putExtra("userId", it) }
                // This send is outside any try, so unlike the shield branches an exception here
                // escapes this handler before result.success runs.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                result.success(true)
            }
            "setNotificationApplyForbid" -> {
                try {
                    val isForbid: Boolean? = call.argument<Boolean>("isForbid")
                    // A missing or null isForbid leaves the stored setting unchanged, and the
                    // reply is true either way.
                    isForbid?.let { UpgradeManager.getInstance().setNotificationApplyForbid(it) }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                result.success(true)
            }
            "isNotificationApplyForbid" -> {
                try {
                    val isForbid = UpgradeManager.getInstance().isNotificationApplyForbid()
                    result.success(isForbid)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    // Failure is reported as true, the same value as a forbidden state, so Dart
                    // cannot tell the two apart.
                    result.success(true)
                }
            }
            "setNotificationApplyTime" -> {
                // time is taken as epoch milliseconds, e.g. 86400000 becomes a Date one day after
                // the epoch; a missing time stores nothing.
                val time = call.argument<Long>("time")
                try {
                    time?.let {
                        val date = Date(it)
                        UpgradeManager.getInstance().setNotificationApplyTime(date)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    e.printStackTrace()
                }
                result.success(true)
            }
            "getNotificationApplyTime" -> {
                try {
                    val date = UpgradeManager.getInstance().notificationApplyTime
                    // A null stored date is sent as 0L, and the catch sends 0, so Dart receives 0
                    // both when nothing is set and when the read fails.
                    result.success(date?.time ?: 0L)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    result.success(0)
                }
            }
            "openNotificationSettings" -> {
                try {
                    PermissionNotificationUtils.gotoSet(context)
                    result.success(true)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    result.success(true)
                }
            }
            "isNotificationPermissionGranted" -> {
                try {
                    // A failing check is reported as granted (true), not as an error.
                    var status = PermissionNotificationUtils.isNotificationEnabled(context)
                    result.success(status)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    result.success(true)
                }
            }
            "rateApplication" -> {
                try {
                    // Falls back to this app's own package name when no pckName is passed.
                    val pckName = call.argument<String>("pckName")?:context.packageName

                    // Tries the market: scheme first; if that launch throws, for example because
                    // no activity handles it, it opens the web store page instead. The outer try
                    // also catches a failed fallback, and the reply is true in every case.
                    try {
                        var intent = Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("market://details?id=$pckName"))
                        // NEW_TASK is needed because the application context is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        var intent = Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=$pckName"))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    }
                }catch (e: Throwable) {
                    e.printStackTrace()
                }
                result.success(true)
            }
            else -> result.notImplemented()
        }

    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    fun getAndroidId(context: Context): String {
        // Reads ANDROID_ID from secure settings through the context's content resolver.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    companion object {
        @JvmStatic
        fun registerWith(registrar: Registrar) {
            val channel = MethodChannel(registrar.messenger(), "syn_device_id")
            val instance = SynDeviceIdPlugin()
            // The legacy registration path never calls onAttachedToEngine, so the context is set
            // here, and the channel field stays unset on this path.
            instance.context = registrar.context().applicationContext
            channel.setMethodCallHandler(instance)
        }
    }


}
