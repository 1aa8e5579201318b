/*
 * Creates and migrates the SQLite schema of the resource store at version 10. There are three
 * tables: resources, conditions, and a relation table that links the two, and each has a unique
 * index. onCreate builds the full current schema with IF NOT EXISTS. onUpgrade rebuilds the whole
 * store from empty for old versions 7 and below, and for versions 8 and 9 it adds the missing
 * columns in order by falling through a switch. onDowngrade always drops everything and rebuilds
 * it, so any rows stored are lost.
 */
package com.galdarix.uhome.uplus.resource.delegate.database.impl;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galdarix.uhome.uplus.resource.UpResourceLog;

class UpResourceSQLiteOpenHelper extends SQLiteOpenHelper implements UpResourceDatabaseTables {

    /**
     * 当前的数据库版本.
     */
    private static final int CURRENT_DB_VERSION = 10;

    /**
     * 不高于此版本的旧数据库升级时直接删表重建.
     */
    private static final int DB_UPGRADE_VIE_DROP_TABLES_LAST_VERSION = 7;

    private static final int OLD_DB_VERSION_V8 = 8;
    private static final int OLD_DB_VERSION_V9 = 9;

    /**
     * A null cursor factory gives the default cursors. SQLiteOpenHelper compares the version
     * stored in the file with CURRENT_DB_VERSION on open and calls onCreate, onUpgrade or
     * onDowngrade to match.
     */
    UpResourceSQLiteOpenHelper(Context context, String name) {
        super(context, name, null, CURRENT_DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column list must stay the same as the columns that upgradeToV9 and upgradeToV10
        // add, so a fresh store and an upgraded store end up with the same shape.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "ur_resources" + "(" +
                   "r_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                   "r_create_time" + " INTEGER NOT NULL, " +
                   "r_update_time" + " INTEGER NOT NULL, " +
                   "r_path" + " TEXT, " +
                   "r_index_path" + " TEXT, " +
                   "r_preset" + " INTEGER NOT NULL DEFAULT 0, " +
                   "r_name" + " TEXT(256) NOT NULL, " +
                   "r_type" + " TEXT(64) NOT NULL, " +
                   "r_version" + " TEXT(64) NOT NULL, " +
                   "r_server_latest" + " INTEGER NOT NULL DEFAULT 0, " +
                   "r_resource_type" + " TEXT, " +
                   "r_link" + " TEXT, " +
                   "r_hash" + " TEXT, " +
                   "rd_model" + " TEXT, " +
                   "rd_type_id" + " TEXT, " +
                   "rd_prod_no" + " TEXT, " +
                   "rd_type_no" + " TEXT, " +
                   "r_hideStatusBar" + " TEXT, " +
                   "r_forceUpgrade" + " INTEGER NOT NULL DEFAULT 0, " +
                   "r_resRules" + " TEXT, " +
                   "r_resourceTakeOff" + " TEXT, " +
                   "r_resStatus" + " TEXT NOT NULL DEFAULT '0' " +
                   ");");

        // A resource row is unique by its (name, type, version) triple, so inserting the same
        // triple twice fails unless the insert handles the conflict.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS " + "idx_resource" + " ON " + "ur_resources" + " (" +
                   "r_name" + ", " +
                   "r_type" + ", " +
                   "r_version" +
                   ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS " + "ur_conditions" + "(" +
                   "c_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                   "c_create_time" + " INTEGER NOT NULL, " +
                   "c_update_time" + " INTEGER NOT NULL, " +
                   "c_app_version" + " TEXT NOT NULL, " +
                   "c_condition" + " TEXT NOT NULL, " +
                   "c_from_func" + " INTEGER NOT NULL" +
                   ");");

        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS " + "idx_condition" + " ON " + "ur_conditions" + " (" +
                   "c_app_version" + ", " +
                   "c_condition" + ", " +
                   "c_from_func" +
                   ");");

        // The relation rows reference both parent ids. ON DELETE CASCADE only removes links when
        // SQLite foreign key enforcement is on for the connection.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "ur_relations" + "(" +
                   "m_condition_id" + " INTEGER NOT NULL REFERENCES " + "ur_conditions" + "(" + "c_id" + ") ON DELETE CASCADE, " +
                   "m_resource_id" + " INTEGER NOT NULL REFERENCES " + "ur_resources" + "(" + "r_id" + ") ON DELETE CASCADE" + ");");

        // Stops the same condition and resource pair from being linked twice.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS " + "idx_relation" + " ON " + "ur_relations" + " (" +
                   "m_condition_id" + ", " +
                   "m_resource_id" +
                   ");");
    }

    @SuppressWarnings("fallthrough")
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        UpResourceLog.logger().info(" onUpgrade oldVersion {} newVersion {}", oldVersion, newVersion);
        // For example, oldVersion 7 is at or below the limit, so all three tables are dropped and
        // rebuilt empty, and the switch below is skipped.
        if (oldVersion <= DB_UPGRADE_VIE_DROP_TABLES_LAST_VERSION) {
            doDelete(db);
            onCreate(db);
            return;
        }

        // The cases run on into each other: oldVersion 8 runs upgradeToV9 and then upgradeToV10,
        // while 9 runs only upgradeToV10.
        switch (oldVersion) {
            case OLD_DB_VERSION_V8: {
                upgradeToV9(db);
            }
                // fall
            case OLD_DB_VERSION_V9: {
                upgradeToV10(db);
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any move to a lower version, for example from 11 to 10, resets the store instead of
        // migrating it.
        doDelete(db);
        onCreate(db);
    }

    /**
     * The relation table is dropped before the conditions and resources tables it references, with
     * each index dropped just before its own table.
     */
    void doDelete(SQLiteDatabase db) {
        db.execSQL(String.format("DROP INDEX IF EXISTS %s", "idx_relation"));
        db.execSQL(String.format("DROP TABLE IF EXISTS %s", "ur_relations"));
        db.execSQL(String.format("DROP INDEX IF EXISTS %s", "idx_condition"));
        db.execSQL(String.format("DROP TABLE IF EXISTS %s", "ur_conditions"));
        db.execSQL(String.format("DROP INDEX IF EXISTS %s", "idx_resource"));
        db.execSQL(String.format("DROP TABLE IF EXISTS %s", "ur_resources"));
    }

    private void upgradeToV9(SQLiteDatabase db) {
        //先添加表字段
        try {
            // Each ALTER runs in its own try. If one fails, for example because the column is
            // already there, the error is logged and the next column is still added.
            db.execSQL("ALTER TABLE " + "ur_resources" + " ADD " + "r_forceUpgrade" + " INTEGER NOT NULL DEFAULT 0 ;");
        } catch (SQLException e) {
            UpResourceLog.logger().error(" upgradeToV9 addForceUpgrade exception ", e);
        }
        try {
            db.execSQL("ALTER TABLE " + "ur_resources" + " ADD " + "r_resRules" + " TEXT ;");
        } catch (SQLException e) {
            UpResourceLog.logger().error(" upgradeToV9 addRules exception", e);
        }
        try {
            db.execSQL("ALTER TABLE " + "ur_resources" + " ADD " + "r_resourceTakeOff" + " TEXT ;");
        } catch (SQLException e) {
            UpResourceLog.logger().error(" upgradeToV9 addTakeOff exception ", e);
        }
    }

    private void upgradeToV10(SQLiteDatabase db) {
        try {
            // SQLite needs a default before it can add a NOT NULL column, so every existing row
            // gets '0'.
            db.execSQL("ALTER TABLE " + "ur_resources" + " ADD " + "r_resStatus" + " TEXT NOT NULL DEFAULT '0'");
        } catch (SQLException e) {
            UpResourceLog.logger().error(" upgradeToV10 addResStatus exception ", e);
        }
    }
}
