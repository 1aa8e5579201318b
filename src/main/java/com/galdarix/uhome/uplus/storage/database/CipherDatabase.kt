/*
 * Base for SQLite helpers: it opens the database without a cursor factory and gives subclasses its
 * writable handle through cipherDatabase.
 */
package com.galdarix.uhome.uplus.storage.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

abstract class CipherDatabase constructor(
    context: Context,
    name: String,
    version: Int,
    private val password: String
) : SQLiteOpenHelper(context, name, null, version) {

    protected val cipherDatabase: SQLiteDatabase
        get() = writableDatabase
}
