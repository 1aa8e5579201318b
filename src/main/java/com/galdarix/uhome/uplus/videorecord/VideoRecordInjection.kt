/*
 * Sets up the video-record module. Logging is set up first so later steps can log, then
 * RecordLauncher is registered with VirtualDomain and ActivityLifecycle is hooked into the
 * application's activity callbacks.
 */
package com.galdarix.uhome.uplus.videorecord

import android.app.Application
import android.content.Context

import com.galdarix.uhome.uplus.videorecord.record.RecordLauncher
import com.galdarix.uhome.uplus.videorecord.tool.ActivityLifecycle
import com.galdarix.uhome.uplus.videorecord.utils.Log
import com.galdarix.uhome.vdn.VirtualDomain

fun initialize(context: Context) {
    initVideoRecordLog()
    appendPageLauncher()
    registerActivityLifecycle(context)
}

private fun appendPageLauncher() {
    VirtualDomain.getInstance().settings.appendPageLauncher(RecordLauncher())
}

/**
 * The context must be the Application itself, because any other Context makes this cast throw
 * ClassCastException.
 */
private fun registerActivityLifecycle(context: Context) {
    (context as Application).registerActivityLifecycleCallbacks(ActivityLifecycle())
}

private fun initVideoRecordLog() {
    Log.initialize()
}
