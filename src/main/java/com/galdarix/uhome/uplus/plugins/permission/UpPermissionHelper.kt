/*
 * Stateless helpers for the permission plugin. hasPermission maps page names to Android runtime
 * permissions and only checks them, never prompting. isGpsEnabled and showGpsDialog test the
 * location switch and send the user to its settings. openBluetooth tries to switch the adapter on
 * and answers through the callback on the calling thread.
 */
package com.galdarix.uhome.uplus.plugins.permission

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.galdarix.uhome.upbase.callback.UpBaseCallback
import com.galdarix.uhome.uplus.plugins.core.UpPluginHelper
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog

/**
 * Permission checks of the permission plugin, by the names the page uses.
 */
object UpPermissionHelper {

    /**
     * The Android permissions behind each page name; a name is granted when all of them are.
     */
    private val PERMISSIONS = mapOf(
        "camera" to arrayOf(Manifest.permission.CAMERA),
        "microphone" to arrayOf(Manifest.permission.RECORD_AUDIO),
        "storage" to arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
        "location" to arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    )

    /**
     * One result per known name, in the order asked; unknown names are left out.
     */
    @JvmStatic
    fun hasPermission(permissions: Array<out String>?, context: Context): ArrayList<PermissionResult> {
        val results = ArrayList<PermissionResult>()
        // A null array gives an empty list, not an error.
        permissions?.forEach { name ->
            val androidPermissions = PERMISSIONS[name]
            if (androidPermissions == null) {
                UpPluginLog.logger().error("hasPermission not support permission ={}", name)
                // return@forEach skips only this name and the loop goes on, so ["camera", "foo",
                // "location"] yields two results, camera then location.
                return@forEach
            }
            val item = PermissionResult()
            item.name = name
            // Every mapped permission must be granted, so for location holding coarse without fine
            // gives false.
            item.granted = androidPermissions.all {
                ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
            }
            results.add(item)
        }
        return results
    }

    /**
     * Location counts as on when the GPS or the network provider is enabled.
     */
    @JvmStatic
    fun isGpsEnabled(context: Context?): Boolean {
        // A null context, or a service that is not a LocationManager, answers false instead of
        // throwing.
        val locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * Asks the user to switch location on, and opens the location settings on consent.
     */
    @JvmStatic
    fun showGpsDialog(activity: Activity) {
        // Once the activity is finishing, no dialog appears and, since the method has no callback,
        // the caller gets no signal.
        if (activity.isFinishing) {
            return
        }
        AlertDialog.Builder(activity)
            .setMessage("定位服务未开启，请打开定位开关")
            .setNegativeButton("取消", null)
            .setPositiveButton("去设置") { _, _ ->
                activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            .show()
    }

    /**
     * Switches Bluetooth on; answers true when it is on or switching on, false without Bluetooth.
     */
    @JvmStatic
    fun openBluetooth(callback: UpBaseCallback<Boolean>) {
        // Null on a device without Bluetooth, which leads to the answer false.
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val opened = when {
            adapter == null -> false
            adapter.isEnabled -> true
            else -> try {
                // enable() returns whether switching on started, not that it finished, so true may
                // arrive before Bluetooth is actually on.
                adapter.enable()
            } catch (e: Exception) {
                UpPluginLog.logger().error("openBluetooth failed", e)
                false
            }
        }
        // Every branch reaches this one call, so the callback runs exactly once on the calling
        // thread, with the outcome as the Boolean value inside the result from
        // UpPluginHelper.createSuccessResult.
        callback.onResult(UpPluginHelper.createSuccessResult(opened))
    }
}
