/*
 * Stores path-named nodes in one SQLite table and acts as the StorageDelegate behind the node
 * cache. Each operation catches database exceptions, logs them through UpStorageLog and reports
 * failure as null, false or an empty list instead of throwing. The private extensions map rows in
 * both directions: node types are stored as enum ordinals and values as Base64 text, so reads
 * decode what writes encoded. The hierarchy exists only in the names, because a node's descendants
 * are the rows whose name starts with its name plus '/'.
 */
package com.galdarix.uhome.uplus.storage.database.simplepath

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import com.galdarix.uhome.uplus.storage.UpStorageLog
import com.galdarix.uhome.uplus.storage.database.CipherDatabase
import com.galdarix.uhome.uplus.storage.delegate.StorageDelegate
import com.galdarix.uhome.uplus.storage.node.UpNodeData
import com.galdarix.uhome.uplus.storage.node.UpNodeType
import java.util.ArrayList
import java.util.UUID

class SimplePathDatabase constructor(context: Context, name: String, password: String) :
    CipherDatabase(context, name, DB_VERSION, password), StorageDelegate, SimplePathTable {

    companion object {
        /**
         * SQLiteOpenHelper compares this with the version stored in the file when the database is
         * first opened.
         */
        const val DB_VERSION = 1
    }

    override fun onCreate(db: SQLiteDatabase?) {
        try {
            db?.execSQL(SimplePathTable.CREATE_TABLE)
        } catch (e: SQLException) {
            UpStorageLog.error(e)
        }
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        try {
            // Any version change discards every stored node: the table is dropped and then
            // recreated empty by onCreate.
            db?.execSQL(SimplePathTable.DELETE_TABLE)
        } catch (e: SQLException) {
            UpStorageLog.error(e)
        }
        onCreate(db)
    }

    override fun createNode(name: String, type: UpNodeType, value: String?): UpNodeData? {
        // The caller gives only name, type and value. The uuid is random, and the create and
        // update times start out equal.
        val uuid = UUID.randomUUID().toString()
        val createTime = System.currentTimeMillis()
        val updateTime = createTime
        val nodeData = UpNodeData(uuid, name, createTime, updateTime, value, type)
        val values = nodeData.toValues()
        try {
            // insertOrThrow fails on the UNIQUE name or uuid column, so creating a path that
            // already exists logs the error and returns null.
            cipherDatabase.insertOrThrow(SimplePathTable.TABLE_NAME, null, values)
            return nodeData
        } catch (e: Exception) {
            UpStorageLog.error(e)
        }
        return null
    }

    override fun updateNode(uuid: String, type: UpNodeType, value: String?): Boolean {
        // The result is true whenever update doesn't throw. The number of matching rows isn't
        // examined.
        var result = true
        val selection = "${SimplePathTable.Columns.CN_UUID}=?"
        val selectionArgs = arrayOf(uuid)
        // Name and create time are not in this set, so they keep their stored values.
        val updateValues = ContentValues()
        updateValues.put(SimplePathTable.Columns.CN_UPDATE_TIME, System.currentTimeMillis())
        updateValues.put(SimplePathTable.Columns.CN_TYPE, nodeType2Int(type))
        updateValues.put(SimplePathTable.Columns.CN_VALUE, encodeValue(value))
        try {
            cipherDatabase.update(SimplePathTable.TABLE_NAME, updateValues, selection, selectionArgs)
        } catch (e: Exception) {
            result = false
            UpStorageLog.error(e)
        }
        return result
    }

    override fun deleteNode(name: String): Boolean {
        // "a" deletes "a" and every path under "a/". The prefix is compared literally and
        // case-sensitively.
        val selection = "${SimplePathTable.Columns.CN_NAME}=? OR substr(${SimplePathTable.Columns.CN_NAME}, 1, length(?))=?"
        // The prefix is passed twice because length(?) and the comparison each use one
        // placeholder; for "a" the prefix is "a/", whose length is 2.
        val selectionArgs = arrayOf(name, "$name/", "$name/")
        var result = false
        try {
            cipherDatabase.delete(SimplePathTable.TABLE_NAME, selection, selectionArgs)
            result = true
        } catch (e: Exception) {
            UpStorageLog.error(e)
        }
        return result
    }

    override fun searchNode(name: String): UpNodeData? {
        val selection = "${SimplePathTable.Columns.CN_NAME}=?"
        val selectionArgs = arrayOf(name)
        var cursor: Cursor? = null
        var nodeData: UpNodeData? = null
        try {
            cursor =
                cipherDatabase.query(SimplePathTable.TABLE_NAME, null, selection, selectionArgs, null, null, null)
            // Name is UNIQUE, so at most one row can match.
            val nodeList = cursor.toNodeList()
            if (nodeList.isNotEmpty()) {
                nodeData = nodeList[0]
            }
        } catch (e: Exception) {
            UpStorageLog.error(e)
        } finally {
            cursor?.close()
        }
        return nodeData
    }

    /**
     * Matches every descendant, not only direct children; the name is matched literally.
     */
    override fun searchChildren(name: String): List<UpNodeData> {
        // For "a" this matches "a/b" and "a/b/c" but not "ab" or "a" itself.
        val selection = "substr(${SimplePathTable.Columns.CN_NAME}, 1, length(?))=?"
        val selectionArg = arrayOf("$name/", "$name/")
        var cursor: Cursor? = null
        return try {
            cursor = cipherDatabase.query(SimplePathTable.TABLE_NAME, null, selection, selectionArg, null, null, null)
            cursor.toNodeList()
        } catch (e: Exception) {
            UpStorageLog.error(e)
            ArrayList()
        } finally {
            cursor?.close()
        }
    }

    override fun deleteNodeTable() {
        try {
            // The table is dropped and not recreated here.
            cipherDatabase.execSQL(SimplePathTable.DELETE_TABLE)
        } catch (e: SQLException) {
            UpStorageLog.error(e)
        }
    }

    /**
     * Work done between beginTransaction and endTransaction is committed only if
     * setTransactionSuccessful is called in between; otherwise endTransaction rolls it back. Each
     * of these three wrappers returns false on SQLException instead of throwing.
     */
    override fun beginTransaction(): Boolean {
        return try {
            cipherDatabase.beginTransaction()
            true
        } catch (e: SQLException) {
            UpStorageLog.error(e)
            false
        }
    }

    override fun setTransactionSuccessful(): Boolean {
        return try {
            cipherDatabase.setTransactionSuccessful()
            true
        } catch (e: SQLException) {
            UpStorageLog.error(e)
            false
        }
    }

    override fun endTransaction(): Boolean {
        return try {
            cipherDatabase.endTransaction()
            true
        } catch (e: SQLException) {
            UpStorageLog.error(e)
            false
        }
    }

    override fun searchAllNode(): List<UpNodeData> {
        var cursor: Cursor? = null
        return try {
            // No selection is given, so every row is read; this is the list that the cache's
            // auto-load copies into memory.
            cursor = cipherDatabase.query(SimplePathTable.TABLE_NAME, null, null, null, null, null, null)
            cursor.toNodeList()
        } catch (e: Exception) {
            UpStorageLog.error(e)
            ArrayList()
        } finally {
            cursor?.close()
        }
    }

    private fun Cursor.toNodeList(): List<UpNodeData> {
        val nodeDataList = ArrayList<UpNodeData>()
        // use closes the cursor once iteration ends or fails, so the cursor can't be read again
        // afterwards.
        use {
            while (moveToNext()) {
                val uuid = getString(getColumnIndex(SimplePathTable.Columns.CN_UUID))
                val name = getString(getColumnIndex(SimplePathTable.Columns.CN_NAME))
                val createTime = getLong(getColumnIndex(SimplePathTable.Columns.CN_CREATE_TIME))
                val updateTime = getLong(getColumnIndex(SimplePathTable.Columns.CN_UPDATE_TIME))
                // An ordinal outside UpNodeType's range throws, and the calling search methods
                // catch it and return null or an empty list.
                val type = int2NodeType(getInt(getColumnIndex(SimplePathTable.Columns.CN_TYPE)))
                val value = decodeValue(getString(getColumnIndex(SimplePathTable.Columns.CN_VALUE)))
                val nodeData = UpNodeData(uuid, name, createTime, updateTime, value, type)
                nodeDataList.add(nodeData)
            }
        }
        return nodeDataList
    }

    private fun UpNodeData.toValues(): ContentValues {
        val values = ContentValues()
        values.put(SimplePathTable.Columns.CN_UUID, uuid)
        values.put(SimplePathTable.Columns.CN_NAME, name)
        values.put(SimplePathTable.Columns.CN_CREATE_TIME, createTime)
        values.put(SimplePathTable.Columns.CN_UPDATE_TIME, updateTime)
        values.put(SimplePathTable.Columns.CN_TYPE, nodeType2Int(this.type))
        values.put(SimplePathTable.Columns.CN_VALUE, encodeValue(this.value))
        return values
    }

    private fun nodeType2Int(nodeType: UpNodeType): Int {
        // Storing ordinals ties rows to the enum's declaration order, so reordering or inserting
        // UpNodeType constants changes the type that existing rows read back as.
        return nodeType.ordinal
    }

    private fun int2NodeType(ordinal: Int): UpNodeType {
        return UpNodeType.values()[ordinal]
    }

    // 节点数据以 URL_SAFE 的 Base64 形式存储
    private fun encodeValue(decode: String?): String? {
        // Null stays null, so a node may have no value. Text is turned into UTF-8 bytes before
        // encoding.
        return decode?.let { Base64.encodeToString(it.toByteArray(Charsets.UTF_8), Base64.URL_SAFE) }
    }

    private fun decodeValue(encode: String?): String? {
        // Must use the same flag as encodeValue. Malformed Base64 throws IllegalArgumentException,
        // which the search methods catch.
        return encode?.let { String(Base64.decode(it, Base64.URL_SAFE), Charsets.UTF_8) }
    }
}
