/*
 * Sends custom events, the user id and the location to the GrowingIO autotracker, acting as an
 * UpEventTrace channel. initializeTrace must run before the other calls, because each of them goes
 * through GrowingAutotracker.get(). Its settings come from string resources in the app. Data
 * collection starts switched off and only begins after enableDataCollect is called. Event extras
 * are turned into a string map and cut to length limits before they are sent.
 */
package com.galdarix.uhome.uplus.upgrowingiotrace.impl

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.growingio.android.sdk.autotrack.AutotrackConfiguration
import com.growingio.android.sdk.autotrack.GrowingAutotracker
import com.galdarix.uhome.upbase.util.AppUtils
import com.galdarix.uhome.uplus.upgrowingiotrace.GrowingIOLog
import com.galdarix.uhome.uplus.uptrace.UpEventTrace

open class GrowingIOChannel : UpEventTrace.TraceChannel {


    /**
     * Longest String value, in characters, kept in event extras; longer strings are cut to this
     * length.
     */
    private val extraValueMaxLen = 1000
    /**
     * Longest extra key kept; for example, a 60-character key keeps only its first 50 characters.
     */
    private val extraKeyMaxLen = 50

    /**
     * A resource that is missing or cannot be read becomes an empty string, and the tracker is
     * started with that empty value.
     */
    override fun initializeTrace(application: Application?) {
        if (application == null) return
        val aid = getString(application, "gio_aid")
        val projectScheme = getString(application, "gio_scheme")
        val hostUrl = getString(application, "gio_host")
        val dsid = getString(application, "gio_dsid")

        val config = AutotrackConfiguration(aid, projectScheme)
            .setDataCollectionServerHost(hostUrl)
            .setDataSourceId(dsid)
            .setDebugEnabled(AppUtils.isDebug())
            .setAndroidIdEnabled(true)
            .setChannel(AppUtils.getAppChannel())
            .setRequireAppProcessesEnabled(false)
            .setDataCollectionEnabled(false)
        val options = config.autotrackOptions
        options.setActivityPageEnabled(true)
        GrowingAutotracker.startWithConfiguration(application, config)
    }

    /**
     * Always returns an empty string.
     */
    override fun getSessionId(): String {
        return ""
    }

    override fun disableDataCollect() {
        GrowingAutotracker.get().setDataCollectionEnabled(false)
    }

    override fun enableDataCollect() {
        GrowingAutotracker.get().setDataCollectionEnabled(true)
    }

    override fun setUserId(userId: String?) {
        // A null user id is passed to the tracker as an empty string.
        GrowingAutotracker.get().setLoginUserId(userId ?: "")
    }

    override fun clearUserId() {
        GrowingAutotracker.get().cleanLoginUserId()
    }

    override fun trace(eventName: String?) {
        if (TextUtils.isEmpty(eventName)) {
            GrowingIOLog.logger().warn("eventName isEmpty ")
            return
        }
        GrowingAutotracker.get().trackCustomEvent(eventName)
    }

    override fun trace(eventName: String?, extraData: MutableMap<String, Any?>?) {
        if (TextUtils.isEmpty(eventName)) {
            GrowingIOLog.logger().warn("eventName isEmpty ")
            return
        }
        val jsonData: MutableMap<String, String?> = mutableMapOf()
        // Only String values are cut to length; any other value is stored as its toString(), and a
        // null value stays null. If one entry throws, only that entry is logged and skipped.
        extraData?.entries?.let {
            it.forEach { entity ->
                try {
                    var key = entity.key
                    var value = entity.value
                    if (key.length > extraKeyMaxLen) {
                        key = key.substring(0, extraKeyMaxLen)
                    }
                    if ((value is String) && value.length > extraValueMaxLen) {
                        value = value.substring(0, extraValueMaxLen)
                    }
                    jsonData.put(key, value?.toString())
                } catch (e: Exception) {
                    GrowingIOLog.logger().warn("jsonData.put Exception e ", e)
                }
            }
        }
        GrowingAutotracker.get().trackCustomEvent(eventName, jsonData)
    }

    override fun executeTrace(
        eventId: String?,
        extraData: MutableMap<String, Any?>?
    ): UpEventTrace.TraceResult {
        // Always returns a failed TraceResult with code 000001 and the message "not support", and
        // sends nothing.
        return UpEventTrace.TraceResult(false, "000001", "not support")
    }

    override fun setLocation(latitude: Double, longitude: Double) {
        GrowingAutotracker.get().setLocation(latitude, longitude)
    }

    /**
     * Looks up a string resource by name in the app's own package; getIdentifier returns 0 when
     * the name does not exist, and this method then returns "".
     */
    private fun getString(context: Context, resName: String): String {
        var value = ""
        try {
            val resId: Int = context.resources
                .getIdentifier(resName, "string", context.packageName)
            if (resId == 0) {
                GrowingIOLog.logger().error("not config $resName")
                return value
            } else {
                value = context.getString(resId)
            }
        } catch (e: Exception) {
            GrowingIOLog.logger().error("get config $resName error")
        }
        return value
    }
}
