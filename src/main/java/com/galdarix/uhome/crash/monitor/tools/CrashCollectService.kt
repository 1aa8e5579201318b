/*
 * A bound service that returns one lazily created ToolsBinder from onBind, while its other
 * lifecycle callbacks only log. Its action is built from AppHolder's package name, so AppHolder's
 * application must be set before the action is first read.
 */
package com.galdarix.uhome.crash.monitor.tools

import android.app.Service
import android.content.Intent
import android.os.IBinder

import repackage.com.haier.uhome.crash.monitor.AppHolder
import repackage.com.haier.uhome.crash.monitor.Logger
import repackage.com.haier.uhome.crash.monitor.ToolsBinder

class CrashCollectService : Service() {
    companion object {
        val action by lazy { "${AppHolder.instance.application.packageName}.crash.tools.crash.collect.service.action" }
    }

    /**
     * The binder is created on the first bind and reused for every later bind to this service
     * instance.
     */
    val binder by lazy { ToolsBinder() }

    override fun onCreate() {
        super.onCreate()
        Logger.debug("CrashCollectService", "onCreate: ")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.debug("CrashCollectService", "onStartCommand: ")
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        Logger.debug("CrashCollectService", "onBind: $intent")
        return binder
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.debug("CrashCollectService", "onDestroy: ")
    }
}
