/*
 * Opens the citylist.db database through UpSQLiteOpenHelper and creates the city table when the
 * database is first created. In that table _ID is an autoincrement primary key, area_id is INTEGER
 * and every other column, coordinates included, is TEXT. At version 1 the upgrade and downgrade
 * hooks do nothing, so the schema stays as first created.
 */
package com.galdarix.uhome.uplus.location.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.uplus.base.UpSQLiteOpenHelper;
import com.galdarix.uhome.uplus.log.Log;

public class Persistence extends UpSQLiteOpenHelper{
    private static final String TAG = "Persistence";
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "citylist.db";
    /**
     * The column order here need not match CityDao's insert, because that statement names its
     * columns explicitly.
     */
    private static final String SQL_CREATE_CITY_TABLE =
            "CREATE TABLE IF NOT EXISTS " + DataContract.City.TABLE_NAME + "(" +
                    DataContract.City._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + DataContract.City.AREA_ID + " INTEGER,"
                    + DataContract.City.DISTRICT_CN + " TEXT,"
                    + DataContract.City.DISTRICT_EN + " TEXT,"
                    + DataContract.City.CITY_CN + " TEXT,"
                    + DataContract.City.CITY_EN + " TEXT,"
                    + DataContract.City.LATITUDE + " TEXT,"
                    + DataContract.City.LONGITUDE + " TEXT,"
                    + DataContract.City.NAME_CN + " TEXT,"
                    + DataContract.City.NAME_EN + " TEXT,"
                    + DataContract.City.PROVINCE_CN + " TEXT,"
                    + DataContract.City.PROVINCE_EN + " TEXT)";

    private Context mContext;

    public Persistence(final Context context) {
        // Raising DATABASE_VERSION, or any schema change, needs real onUpgrade logic, because the
        // upgrade hook is empty.
        super(context, "MAIN", DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.logger().info("onCreate");
        // IF NOT EXISTS means this statement leaves an existing city table and its rows as they
        // are.
        db.execSQL(SQL_CREATE_CITY_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * An empty body means a downgrade keeps the existing table and rows unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // nothing to do
    }
}
