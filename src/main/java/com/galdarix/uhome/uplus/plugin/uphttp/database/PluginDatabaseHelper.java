/*
 * Opens the up_http_plugin.db SQLite file and creates the cache table, whose columns are all text,
 * so numbers are stored as strings. Raising DB_VERSION triggers onUpgrade, which drops the table
 * with every cached response before recreating it empty.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PluginDatabaseHelper extends SQLiteOpenHelper {

    public static final String CACHE_TABLE = "cache";
    public static final String DB_NAME = "up_http_plugin.db";
    private static final int DB_VERSION = 1;

    public PluginDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + CACHE_TABLE +
                " (url text, params text, headers text, times text,"
                + " expiration text," +
                "response text, respheaders text, status text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + CACHE_TABLE);
        onCreate(db);
    }
}
