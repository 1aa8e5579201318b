/*
 * Creates and owns the SQLite file that backs the HTTP response cache and defines its only table.
 */
package com.galdarix.uhome.uplus.plugins.http.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PluginDatabaseHelper extends SQLiteOpenHelper {

    public static final String CACHE_TABLE = "cache";
    public static final String DB_NAME = "http_plugin.db";
    private static final int DB_VERSION = 1;

    public PluginDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is text, including times, expiration and status; readers parse the numeric
        // ones.
        String sql = "create table if not exists " + CACHE_TABLE + " (url text, params text, headers text, times text, expiration text,response text, respheaders text, status text)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change discards all cached rows instead of migrating them.
        db.execSQL("DROP TABLE IF EXISTS " + CACHE_TABLE);
        onCreate(db);
    }
}
