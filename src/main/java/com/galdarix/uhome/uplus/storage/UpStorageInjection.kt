/*
 * Builds the shared UpStorage. The first initialize call starts UpStorageLog, opens a
 * SimplePathDatabase with the fixed name and given password, and wraps it in an UpStorageManager.
 * Later calls only log and return.
 */
package com.galdarix.uhome.uplus.storage

import android.content.Context

import com.galdarix.uhome.uplus.storage.database.simplepath.SimplePathDatabase

import java.util.concurrent.atomic.AtomicBoolean

object UpStorageInjection {
    /**
     * Reading this before initialize has run throws UninitializedPropertyAccessException.
     */
    lateinit var storage: UpStorage
        private set

    private val initialized = AtomicBoolean()

    fun initialize(context: Context, password: String) {
        onInit(context, password)
    }

    private fun onInit(context: Context, password: String) {
        if (initialized.get()) {
            UpStorageLog.logger().info("UpStorageInjection has already been initialized, no need duplicate init, return")
            return
        }
        UpStorageLog.initialize()
        val database = SimplePathDatabase(context, DB_NAME, password)
        storage = UpStorageManager(database, true)
        initialized.set(true)
    }
    private const val DB_NAME = "up-storage.db"
}
