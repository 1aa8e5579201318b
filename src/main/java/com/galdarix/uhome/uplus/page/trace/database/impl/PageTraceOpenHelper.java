/*
 * Defines the schema of the page-trace SQLite file: five tables of event records that share
 * device, session and client columns. Android calls onCreate the first time the file is opened,
 * and onUpgrade or onDowngrade when the stored version differs from DATABASE_VERSION. Both change
 * paths drop all five tables and run onCreate again, so any version change discards every stored
 * record. The DROP and CREATE statements use IF EXISTS and IF NOT EXISTS, so they succeed whether
 * or not a table is already present.
 */
package com.galdarix.uhome.uplus.page.trace.database.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galdarix.uhome.uplus.page.trace.database.PageTraceDataColumns;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceLog;

class PageTraceOpenHelper extends SQLiteOpenHelper implements PageTraceDataColumns {

    /**
     * Changing this number makes the next open of an existing file drop and recreate every table.
     * For example, a file stored at 8 opened with 9 is wiped. A column change in any CREATE
     * statement needs a new number to reach installed databases, since CREATE TABLE IF NOT EXISTS
     * leaves an existing table untouched.
     */
    private static final int DATABASE_VERSION = 9;
    /**
     * SQLiteOpenHelper resolves this name in the app's database directory; a different name would
     * start a fresh file and leave the old one in place.
     */
    private static final String DATABASE_NAME = "uplus-page-trace.db";

    /**
     * Lifecycle events. pt_lc_id is assigned by SQLite, and pt_lc_guid must be unique per row.
     * Every NOT NULL column, such as timestamp, session, app event, page hash, client id, os, app
     * version and browser, must be given, or the insert fails. A primary-key conflict rolls back
     * the whole transaction rather than only the statement.
     */
    private static final String SQL_CREATE_LIFECYCLE = ""
            + "CREATE TABLE IF NOT EXISTS [pt_lifecycle]("
            + "  [pt_lc_id] INTEGER PRIMARY KEY ON CONFLICT ROLLBACK AUTOINCREMENT NOT NULL UNIQUE, "
            + "  [pt_lc_ts] INTEGER NOT NULL, "
            + "  [pt_lc_guid] TEXT NOT NULL UNIQUE, "
            + "  [pt_lc_session] TEXT NOT NULL, "
            + "  [pt_lc_app_event] INTEGER NOT NULL, "
            + "  [pt_lc_page_hash] TEXT NOT NULL, "
            + "  [pt_lc_parent_hash] TEXT, "
            + "  [pt_lc_display_url] TEXT, "
            + "  [pt_lc_display_title] TEXT, "
            + "  [pt_lc_http_code] TEXT, "
            + "  [pt_lc_client_id] TEXT NOT NULL, "
            + "  [pt_lc_os] TEXT NOT NULL, "
            + "  [pt_lc_app_version] TEXT NOT NULL, "
            + "  [pt_lc_browser] TEXT NOT NULL, "
            + "  [pt_lc_phone_model] TEXT, "
            + "  [pt_lc_net] TEXT, "
            + "  [pt_lc_sim] TEXT, "
            + "  [pt_lc_user_id] TEXT, "
            + "  [pt_lc_location] TEXT, "
            + "  [pt_lc_extend_id] TEXT, "
            + "  [pt_lc_extend_info] TEXT, "
            + "  [pt_lc_url_hash] TEXT, "
            + "  [pt_lc_user_center_id] TEXT, "
            + "  [pt_lc_channel_id] TEXT"
            + ");";

    private static final String SQL_DELETE_LIFECYCLE = ""
            + "DROP TABLE IF EXISTS [pt_lifecycle];";

    /**
     * Click events, with the same id, guid and NOT NULL rules as pt_lifecycle; a required click
     * tag takes the place of the page hash and app event columns.
     */
    private static final String SQL_CREATE_CLICK = ""
            + "CREATE TABLE IF NOT EXISTS [pt_click]("
            + "  [pt_c_id] INTEGER PRIMARY KEY ON CONFLICT ROLLBACK AUTOINCREMENT NOT NULL UNIQUE, "
            + "  [pt_c_ts] INTEGER NOT NULL, "
            + "  [pt_c_guid] TEXT NOT NULL UNIQUE, "
            + "  [pt_c_click_tag] TEXT NOT NULL, "
            + "  [pt_c_extend_info] TEXT, "
            + "  [pt_c_session] TEXT NOT NULL, "
            + "  [pt_c_display_url] TEXT, "
            + "  [pt_c_display_title] TEXT, "
            + "  [pt_c_client_id] TEXT NOT NULL, "
            + "  [pt_c_os] TEXT NOT NULL, "
            + "  [pt_c_app_version] TEXT NOT NULL, "
            + "  [pt_c_browser] TEXT NOT NULL, "
            + "  [pt_c_phone_model] TEXT, "
            + "  [pt_c_net] TEXT, "
            + "  [pt_c_sim] TEXT, "
            + "  [pt_c_user_id] TEXT, "
            + "  [pt_c_location] TEXT, "
            + "  [pt_c_data_type] TEXT, "
            + "  [pt_c_extend_id] TEXT, "
            + "  [pt_c_user_center_id] TEXT, "
            + "  [pt_c_channel_id] TEXT"
            + ");";

    private static final String SQL_DELETE_CLICK = ""
            + "DROP TABLE IF EXISTS [pt_click];";

    /**
     * Load-time records, shaped like pt_lifecycle plus a required text pt_lt_time_tag and a
     * required integer pt_lt_time.
     */
    private static final String SQL_CREATE_LOAD_TIME = ""
            + "CREATE TABLE IF NOT EXISTS [pt_load_time]("
            + "  [pt_lt_id] INTEGER PRIMARY KEY ON CONFLICT ROLLBACK AUTOINCREMENT NOT NULL UNIQUE, "
            + "  [pt_lt_ts] INTEGER NOT NULL, "
            + "  [pt_lt_guid] TEXT NOT NULL UNIQUE, "
            + "  [pt_lt_time_tag] TEXT NOT NULL, "
            + "  [pt_lt_time] INTEGER NOT NULL, "
            + "  [pt_lt_session] TEXT NOT NULL, "
            + "  [pt_lt_app_event] INTEGER NOT NULL, "
            + "  [pt_lt_page_hash] TEXT NOT NULL, "
            + "  [pt_lt_parent_hash] TEXT, "
            + "  [pt_lt_display_url] TEXT, "
            + "  [pt_lt_display_title] TEXT, "
            + "  [pt_lt_http_code] TEXT, "
            + "  [pt_lt_client_id] TEXT NOT NULL, "
            + "  [pt_lt_os] TEXT NOT NULL, "
            + "  [pt_lt_app_version] TEXT NOT NULL, "
            + "  [pt_lt_browser] TEXT NOT NULL, "
            + "  [pt_lt_phone_model] TEXT, "
            + "  [pt_lt_net] TEXT, "
            + "  [pt_lt_sim] TEXT, "
            + "  [pt_lt_user_id] TEXT, "
            + "  [pt_lt_location] TEXT, "
            + "  [pt_lt_extend_id] TEXT, "
            + "  [pt_lt_extend_info] TEXT, "
            + "  [pt_lt_url_hash] TEXT, "
            + "  [pt_lt_user_center_id] TEXT, "
            + "  [pt_lt_channel_id] TEXT"
            + ");";

    private static final String SQL_DELETE_LOAD_TIME = ""
            + "DROP TABLE IF EXISTS [pt_load_time];";

    /**
     * Records kept for upload. Unlike the other tables, its primary key has no ON CONFLICT clause,
     * so a key conflict uses SQLite's default ABORT and undoes only the failing statement.
     * pt_bd_uploaded is 0 when an insert leaves it out, and pt_bd_mode, pt_bd_url and
     * pt_bd_static_url are required.
     */
    private static final String SQL_CREATE_BIG_DATA = ""
            + "CREATE TABLE IF NOT EXISTS [pt_bd_upload]("
            + "  [pt_bd_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
            + "  [pt_bd_ts] INTEGER NOT NULL, "
            + "  [pt_bd_guid] TEXT NOT NULL UNIQUE, "
            + "  [pt_bd_session] TEXT NOT NULL, "
            + "  [pt_bd_mode] TEXT NOT NULL, "
            + "  [pt_bd_action_code] TEXT, "
            + "  [pt_bd_url] TEXT NOT NULL, "
            + "  [pt_bd_static_url] TEXT NOT NULL, "
            + "  [pt_bd_refer_url] TEXT, "
            + "  [pt_bd_refer_static_url] TEXT, "
            + "  [pt_bd_stay_time] TEXT, "
            + "  [pt_bd_load_time] TEXT, "
            + "  [pt_bd_http_code] TEXT, "
            + "  [pt_bd_title] TEXT, "
            + "  [pt_bd_client_id] TEXT NOT NULL, "
            + "  [pt_bd_os] TEXT NOT NULL, "
            + "  [pt_bd_app_version] TEXT NOT NULL, "
            + "  [pt_bd_browser] TEXT NOT NULL, "
            + "  [pt_bd_phone_model] TEXT, "
            + "  [pt_bd_net] TEXT, "
            + "  [pt_bd_sim] TEXT, "
            + "  [pt_bd_user_id] TEXT, "
            + "  [pt_bd_location] TEXT, "
            + "  [pt_bd_extend_id] TEXT, "
            + "  [pt_bd_extend_info] TEXT, "
            + "  [pt_bd_data_type] TEXT, "
            + "  [pt_bd_uploaded] INTEGER NOT NULL DEFAULT 0, "
            + "  [pt_bd_user_center_id] TEXT, "
            + "  [pt_bd_channel_id] TEXT"
            + ");";

    private static final String SQL_DELETE_BIG_DATA = ""
            + "DROP TABLE IF EXISTS [pt_bd_upload];";

    /**
     * Generic events, shaped like pt_click with their own column prefix and an extra required
     * pt_common_mode.
     */
    private static final String SQL_CREATE_COMMON = ""
            + "CREATE TABLE IF NOT EXISTS [pt_common]("
            + "  [pt_common_id] INTEGER PRIMARY KEY ON CONFLICT ROLLBACK AUTOINCREMENT NOT NULL UNIQUE, "
            + "  [pt_common_ts] INTEGER NOT NULL, "
            + "  [pt_common_guid] TEXT NOT NULL UNIQUE, "
            + "  [pt_common_click_tag] TEXT NOT NULL, "
            + "  [pt_common_extend_info] TEXT, "
            + "  [pt_common_session] TEXT NOT NULL, "
            + "  [pt_common_display_url] TEXT, "
            + "  [pt_common_display_title] TEXT, "
            + "  [pt_common_client_id] TEXT NOT NULL, "
            + "  [pt_common_os] TEXT NOT NULL, "
            + "  [pt_common_app_version] TEXT NOT NULL, "
            + "  [pt_common_browser] TEXT NOT NULL, "
            + "  [pt_common_phone_model] TEXT, "
            + "  [pt_common_net] TEXT, "
            + "  [pt_common_sim] TEXT, "
            + "  [pt_common_user_id] TEXT, "
            + "  [pt_common_location] TEXT, "
            + "  [pt_common_data_type] TEXT, "
            + "  [pt_common_extend_id] TEXT, "
            + "  [pt_common_user_center_id] TEXT, "
            + "  [pt_common_channel_id] TEXT, "
            + "  [pt_common_mode] TEXT NOT NULL"
            + ");";

    private static final String SQL_DELETE_COMMON = ""
            + "DROP TABLE IF EXISTS [pt_common];";


    /**
     * The null cursor factory selects the default cursors; the file itself is not opened until a
     * database is first requested.
     */
    PageTraceOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // If any statement throws, SQLiteOpenHelper does not record the version, so creation of
        // all tables is tried again on the next open.
        db.execSQL(SQL_CREATE_LIFECYCLE);
        db.execSQL(SQL_CREATE_CLICK);
        db.execSQL(SQL_CREATE_LOAD_TIME);
        db.execSQL(SQL_CREATE_BIG_DATA);
        db.execSQL(SQL_CREATE_COMMON);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops regardless of oldVersion or newVersion, so every path, whatever the gap between
        // versions, ends in an empty schema; no data is carried over.
        db.execSQL(SQL_DELETE_BIG_DATA);
        db.execSQL(SQL_DELETE_LOAD_TIME);
        db.execSQL(SQL_DELETE_CLICK);
        db.execSQL(SQL_DELETE_LIFECYCLE);
        db.execSQL(SQL_DELETE_COMMON);
        // Recreates all five tables from the current CREATE statements, the same state a first
        // install gets.
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper's default onDowngrade throws; this override lets an older build open a
        // newer file by wiping and recreating it, after logging both versions.
        PageTraceLog.logger().info("onDowngrade, oldVersion:{}, newVersion:{} ",
                oldVersion, newVersion);
        onUpgrade(db, oldVersion, newVersion);
    }
}
