/*
 * SQLiteOpenHelper opens or creates the database file and calls onCreate on first open to build
 * the three tables. Message rows and their header rows are linked only through item_id, and traces
 * sit in their own table.
 */
package com.galdarix.uhome.analytics.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database: stored messages (uanalytics_table) with their extra HTTP headers
 * (uanalytics_header), and traces (trace). onCreate also rebuilds a table AnalyticsDatabase
 * dropped.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "uanalytics.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which as written changes nothing,
     * so a schema change needs code there.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onCreate run against an existing database without failing on tables
        // that are still present. New rows get send_flag 0 unless it is given.
        db.execSQL("CREATE TABLE IF NOT EXISTS uanalytics_table (item_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "session INTEGER, contentdata BLOB, uid TEXT, timedate TEXT, cmd INTEGER, send_flag INTEGER DEFAULT 0)");
        // item_id points at uanalytics_table.item_id with no foreign key, so deleting a message
        // leaves its header rows in place.
        db.execSQL("CREATE TABLE IF NOT EXISTS uanalytics_header (header_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "item_id INTEGER, key TEXT, value TEXT)");
        // trace_content is a BLOB and timestamp an INTEGER, with no send flag, unlike the message
        // table.
        db.execSQL("CREATE TABLE IF NOT EXISTS trace (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "trace_content BLOB, timestamp INTEGER, b_id TEXT)");
    }

    /**
     * Empty, so at the current version 1 nothing is migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
