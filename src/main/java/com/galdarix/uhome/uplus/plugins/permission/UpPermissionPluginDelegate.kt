/*
 * Each method answers through its callback instead of a return value, so an implementation can
 * reply later, after a prompt. The permission arrays carry the page names and may be null.
 */
package com.galdarix.uhome.uplus.plugins.permission

import android.app.Activity
import com.galdarix.uhome.upbase.callback.UpBaseCallback

/**
 * What the permission actions ask of the permission plugin.
 */
interface UpPermissionPluginDelegate {
    /**
     * Location state is answered as a Boolean through the callback, not returned directly.
     */
    fun isGpsEnabled(activity: Activity, callback: UpBaseCallback<Boolean>)
    fun requestPermission(permissions: Array<out String>?, activity: Activity, needRequestNow: Boolean, callback: UpBaseCallback<ArrayList<PermissionResult>>)
    fun requestPermissionV2(permissions: Array<out String>?, activity: Activity, needRequestNow: Boolean, callback: UpBaseCallback<ArrayList<PermissionResult>>)
    fun requestRecordAudioPermission(activity: Activity, callback: UpBaseCallback<String>)
    fun openSystemPermission(permission: String?, callback: UpBaseCallback<Boolean>)
    /**
     * Unlike the other permission calls, this one accepts a null activity.
     */
    fun querySystemPermission(permissions: Array<out String>?, activity: Activity?, callback: UpBaseCallback<ArrayList<PermissionResult>>)
    /**
     * Answers the same list type as the request calls, so the actions can convert either one the
     * same way.
     */
    fun queryPermission(permissions: Array<out String>?, activity: Activity, callback: UpBaseCallback<ArrayList<PermissionResult>>)
}
