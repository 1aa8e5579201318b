/*
 * Serves permission requests and queries from plugin callers by turning short names such as
 * "camera", "microphone", "storage" and "location" into Android manifest permissions. Requests go
 * through UpPluginPermission's reactive stream, which is subscribed on the io scheduler and
 * observed on the main thread. Answers go back through UpBaseCallback as results built by
 * createSuccessResult or createFailureResult. Most request paths log a tracking event with a
 * content type for each permission before asking. The isNeedOpenGps field carries state from the
 * name mapping in requestPermission to its subscriber, which shows a GPS dialog once the request
 * emits.
 */
package com.galdarix.uhome.uplus.plugins.permission

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.net.wifi.WifiManager

import com.galdarix.uhome.upbase.callback.UpBaseCallback
import com.galdarix.uhome.uplus.plugins.core.UpPluginBase
import com.galdarix.uhome.uplus.plugins.core.UpPluginHelper
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog
import com.galdarix.uhome.uplus.plugins.core.UpPluginPermission
import com.galdarix.uhome.uplus.plugins.core.UpPluginTrace
import com.galdarix.uhome.uplus.utils.MToast

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class UpPermissionPlugin : UpPluginBase(), UpPermissionPluginDelegate {
    /**
     * Set while mapping "location" in requestPermission when GPS is off, and cleared after the
     * dialog is shown. It lives on the instance, so it is shared across calls.
     */
    private var isNeedOpenGps: Boolean = false
    /**
     * The error code sent with the failure result when record-audio access is denied.
     */
    private val ERROE_NO_PERMISSION: String = "200004"

    /**
     * Answers at once with the current GPS state; no permission is requested.
     */
    override fun isGpsEnabled(activity: Activity, callback: UpBaseCallback<Boolean>) {
        invokeCallback(createSuccessResult(UpPermissionHelper.isGpsEnabled(activity)), callback)
    }

    override fun requestPermission(permissions: Array<out String>?, activity: Activity, needRequestNow: Boolean, callback: UpBaseCallback<ArrayList<PermissionResult>>) {
        // Reports the current grant state before anything is requested. The subscriber below never
        // calls the callback, so the caller does not learn the user's answer from this method.
        invokeCallback(createSuccessResult(UpPermissionHelper.hasPermission(permissions, activity.applicationContext)), callback)
        val mBaseListCurrent = ArrayList<String>()
        // Names not listed are skipped, and a null array leaves the list empty.
        permissions?.forEach {
            when (it) {
                "camera" -> {
                    mBaseListCurrent.add(Manifest.permission.CAMERA)
                }
                "microphone" -> {
                    val traceData = JSONObject().apply { put("content_type", "麦克风") }
                    UpPluginTrace.getInstance().gioTraceWithType("MB17692", traceData)
                    mBaseListCurrent.add(Manifest.permission.RECORD_AUDIO)
                }
                "storage" -> {
                    val traceData = JSONObject().apply { put("content_type", "本地存储") }
                    UpPluginTrace.getInstance().gioTraceWithType("MB17692", traceData)
                    mBaseListCurrent.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
                "location" -> {
                    // Only records that GPS is off; the dialog waits until the permission request
                    // emits.
                    if (!UpPermissionHelper.isGpsEnabled(activity)) {
                        isNeedOpenGps = true
                    }
                    val traceData = JSONObject().apply { put("content_type", "定位") }
                    UpPluginTrace.getInstance().gioTraceWithType("MB17692", traceData)
                    mBaseListCurrent.add(Manifest.permission.ACCESS_COARSE_LOCATION)
                    mBaseListCurrent.add(Manifest.permission.ACCESS_FINE_LOCATION)
                }
            }
        }
        // With nothing to ask for, return quietly, because the callback has already had the grant
        // state.
        if(mBaseListCurrent.size == 0) {
            return
        }
        val needs = mBaseListCurrent.toTypedArray()
        // The subscriber ignores the emitted value; its only job is the pending GPS dialog.
        UpPluginPermission.requestPermissions(activity, needs, needRequestNow)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (isNeedOpenGps) {
                        UpPermissionHelper.showGpsDialog(activity)
                        // Reset so that a later call shows the dialog only if it again asks for
                        // location while GPS is off.
                        isNeedOpenGps = false
                    }
                }
    }

    /**
     * Unlike requestPermission, this answers only after the request stream emits or fails, and it
     * rejects input that maps to no known permission. Here storage asks for both write and read
     * external storage, and location does not check GPS.
     */
    override fun requestPermissionV2(permissions: Array<out String>?, activity: Activity, needRequestNow: Boolean, callback: UpBaseCallback<ArrayList<PermissionResult>>) {
        val mBaseListCurrent = ArrayList<String>()
        permissions?.forEach {
            when (it) {
                "camera" -> {
                    mBaseListCurrent.add(Manifest.permission.CAMERA)
                }
                "microphone" -> {
                    val traceData = JSONObject().apply { put("content_type", "麦克风") }
                    UpPluginTrace.getInstance().gioTraceWithType("MB17692", traceData)
                    mBaseListCurrent.add(Manifest.permission.RECORD_AUDIO)
                }
                "storage" -> {
                    val traceData = JSONObject().apply { put("content_type", "本地存储") }
                    UpPluginTrace.getInstance().gioTraceWithType("MB17692", traceData)
                    mBaseListCurrent.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    mBaseListCurrent.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
                "location" -> {
                    val traceData = JSONObject().apply { put("content_type", "定位") }
                    UpPluginTrace.getInstance().gioTraceWithType("MB17692", traceData)
                    mBaseListCurrent.add(Manifest.permission.ACCESS_COARSE_LOCATION)
                    mBaseListCurrent.add(Manifest.permission.ACCESS_FINE_LOCATION)
                }
            }
        }
        // Reached for a null array, an empty array or only unknown names; the caller gets an
        // illegal-argument answer instead of a grant list.
        if(mBaseListCurrent.size == 0) {
            UpPluginLog.logger().error("requestPermissionV2 error permessions ={}", permissions)
            invokeIllegalArgument(callback)
            return
        }
        val needs = mBaseListCurrent.toTypedArray()
        UpPluginPermission.requestPermissions(activity, needs, needRequestNow)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The emitted value is ignored, and the grant state is read again through
                    // hasPermission using the caller's original short names.
                    invokeCallback(createSuccessResult(UpPermissionHelper.hasPermission(permissions, activity.applicationContext)), callback)
                }, {
                    UpPluginLog.logger().error("equestPermissionV2 error", it)
                    // A stream error still answers with a success result holding the current grant
                    // state, so the caller gets a list either way.
                    invokeCallback(createSuccessResult(UpPermissionHelper.hasPermission(permissions, activity.applicationContext)), callback)
                })
    }

    /**
     * Asks only for RECORD_AUDIO and turns the boolean emission into a success or failure result.
     */
    override fun requestRecordAudioPermission(activity: Activity, callback: UpBaseCallback<String>) {
        val traceData = JSONObject().apply { put("content_type", "麦克风") }
        UpPluginTrace.getInstance().gioTraceWithType("MB17692", traceData)
        UpPluginPermission.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // On false the user sees a toast and the caller gets a failure with
                    // ERROE_NO_PERMISSION; on true the caller gets a success message.
                    val result = if(!it) {
                        MToast(activity, "使用语音功能需要开启录音权限")
                        createFailureResult(ERROE_NO_PERMISSION, "拒绝录音权限")
                    } else {
                        createSuccessResult("录音权限允许")
                    }
                    // Calls onResult directly rather than going through invokeCallback as the
                    // other methods do.
                    callback.onResult(result)
                }
    }

    /**
     * Only "bluetooth" is supported, and UpPermissionHelper.openBluetooth answers the callback.
     * Any other name, null included, is logged and answered with a success result of false.
     */
    override fun openSystemPermission(permission: String?, callback: UpBaseCallback<Boolean>) {
        if ("bluetooth" == permission) {
            UpPermissionHelper.openBluetooth(callback)
        } else {
            UpPluginLog.logger().error("request open not support permession ={}", permission)
            callback.onResult(UpPluginHelper.createSuccessResult(false))
        }
    }

    /**
     * Reports whether system features are switched on, not whether runtime permissions are
     * granted. Location reflects the GPS state, bluetooth the adapter state and wifi the
     * WifiManager state. Unknown names are logged and left out, so the list can be shorter than
     * the input, and a null array gives an empty list.
     */
    override fun querySystemPermission(permissions: Array<out String>?, activity: Activity?, callback: UpBaseCallback<ArrayList<PermissionResult>>) {
        val receiveData = ArrayList<PermissionResult>()
        permissions?.forEach {
            when (it) {
                "location" -> {
                    val item = PermissionResult()
                    // activity may be null here and is handed to isGpsEnabled as it is.
                    item.granted = UpPermissionHelper.isGpsEnabled(activity)
                    item.name = "location"
                    receiveData.add(item)
                }
                "bluetooth" -> {
                    val item = PermissionResult()
                    // getDefaultAdapter returns null on a device without Bluetooth, which is
                    // reported as not enabled.
                    val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                    item.granted = mBluetoothAdapter?.isEnabled ?: false
                    item.name = "bluetooth"
                    receiveData.add(item)
                }
                "wifi" -> {
                    val item = PermissionResult()
                    // A null activity is reported as not enabled.
                    val manager = activity?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as? WifiManager
                    item.granted = manager?.isWifiEnabled() ?: false
                    item.name = "wifi"
                    receiveData.add(item)
                }
                else -> {
                    UpPluginLog.logger().error("query not support permession ={}", it)
                }
            }
        }
        // Entries follow the input order, and a name given twice appears twice.
        callback?.onResult(UpPluginHelper.createSuccessResult(receiveData))
    }

    /**
     * Reads the grant state through hasPermission without requesting anything.
     */
    override fun queryPermission(permissions: Array<out String>?, activity: Activity, callback: UpBaseCallback<ArrayList<PermissionResult>>) {
        invokeCallback(createSuccessResult(UpPermissionHelper.hasPermission(permissions, activity.applicationContext)), callback)
    }
}
