/*
 * Reads and writes the single city table through the Persistence SQLite helper. insertCity
 * replaces the whole table with a parsed city list inside one transaction. Each of the three
 * queries selects one name pair and the coordinates, maps every row to a CityInfoBean and returns
 * an empty list when nothing matches. Provinces group rows by Chinese province name. Cities group
 * by Chinese city name, optionally inside one province. Districts are every row with a given
 * Chinese city name. So one table holds all three levels, one row per district.
 */
package com.galdarix.uhome.uplus.location.data.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.galdarix.uhome.uplus.location.data.net.UplusCity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * access to database
 */

public class CityDao {
    private Persistence persistence; //继承自sqlite openhelper 基类

    private Context mContext;

    public CityDao(Context mContext) {
        persistence = new Persistence(mContext);
        this.mContext = mContext;
    }

    //全部替换
    public void insertCity(LinkedList<UplusCity> cities) {
        // A null list returns without touching the table, while an empty list still deletes every
        // row and inserts none.
        if (cities == null) {
            return;
        }
        // Clearing runs inside the insert transaction, so a failure during insert keeps the
        // previous rows.
        SQLiteDatabase db = persistence.getWritableDatabase();
        // One compiled statement is rebound for each city; the eleven placeholders follow the
        // column order written here, so the bind indexes below must change with it.
        SQLiteStatement statment =
                db.compileStatement("insert into "
                        + DataContract.City.TABLE_NAME
                        + "("
                        + DataContract.City.AREA_ID + DataContract.COMMA
                        + DataContract.City.DISTRICT_CN + DataContract.COMMA
                        + DataContract.City.DISTRICT_EN + DataContract.COMMA
                        + DataContract.City.CITY_CN + DataContract.COMMA
                        + DataContract.City.CITY_EN + DataContract.COMMA
                        + DataContract.City.LATITUDE + DataContract.COMMA
                        + DataContract.City.LONGITUDE + DataContract.COMMA
                        + DataContract.City.NAME_CN + DataContract.COMMA
                        + DataContract.City.NAME_EN + DataContract.COMMA
                        + DataContract.City.PROVINCE_CN + DataContract.COMMA
                        + DataContract.City.PROVINCE_EN
                        + ")" + " values" + "(?,?,?,?,?,?,?,?,?,?,?)");
        db.beginTransaction();
        try {
        db.execSQL("DELETE FROM " + DataContract.City.TABLE_NAME);
        for (UplusCity city : cities) {
            // Android's bindString throws IllegalArgumentException for a null value, so a city
            // with any null text field stops the loop; the exception propagates and the
            // transaction rolls back, keeping the old rows.
            statment.bindLong(1, city.getAreaId());
            statment.bindString(2, city.getDistrictCN());
            statment.bindString(3, city.getDistrictEN());
            statment.bindString(4, city.getCityCN());
            statment.bindString(5, city.getCityEN());
            statment.bindString(6, city.getLatitude());
            statment.bindString(7, city.getLongitude());
            statment.bindString(8, city.getNameCN());
            statment.bindString(9, city.getNameEN());
            statment.bindString(10, city.getProvinceCN());
            statment.bindString(11, city.getProvinceEN());
            statment.executeInsert();
        }
        // Without this mark endTransaction rolls back, so the delete and all inserts commit
        // together or not at all.
        db.setTransactionSuccessful();
        } finally {
        // Runs in finally, so the transaction is always ended.
        db.endTransaction();
        }
    }

    public List<CityInfoBean> getProvinceList() {
        List<CityInfoBean> cityListItems = new ArrayList<>();
        Persistence p = this.persistence;
        SQLiteDatabase database = p.getReadableDatabase();
        CityInfoBean cli = null;
        // Grouping by provinceCn returns one row per Chinese province name, ordered by provinceEn.
        // SQLite takes the other columns from one row of each group, so the area id and
        // coordinates belong to a single city of that province.
        Cursor cursor = database.query(DataContract.City.TABLE_NAME,
                new String[]{DataContract.City._ID, DataContract.City.AREA_ID,
                        DataContract.City.PROVINCE_CN, DataContract.City.PROVINCE_EN,
                        DataContract.City.LONGITUDE,
                        DataContract.City.LATITUDE},
                null, null, DataContract.City.PROVINCE_CN, null, DataContract.City.PROVINCE_EN);
        // moveToFirst returns false on an empty result, so the loop is skipped and the empty list
        // is returned.
        if (cursor != null && cursor.moveToFirst()) {
            // Column indexes are looked up once before the loop; getColumnIndexOrThrow throws
            // IllegalArgumentException if a name is missing from the projection above.
            final int columnAreaId = cursor.getColumnIndexOrThrow(DataContract.City.AREA_ID);
            final int columnNameCn = cursor
                    .getColumnIndexOrThrow(DataContract.City.PROVINCE_CN);
            final int columnNameEn = cursor
                    .getColumnIndexOrThrow(DataContract.City.PROVINCE_EN);
            final int columnAreaLon = cursor
                    .getColumnIndexOrThrow(DataContract.City.LONGITUDE);
            final int columnAreaLat = cursor
                    .getColumnIndexOrThrow(DataContract.City.LATITUDE);

            do {
                cli = new CityInfoBean(cursor.getString(columnAreaId),
                                              cursor.getString(columnNameCn),
                                              cursor.getString(columnNameEn),
                                              cursor.getString(columnAreaLon),
                                              cursor.getString(columnAreaLat));
                cityListItems.add(cli);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return cityListItems;
    }

    public List<CityInfoBean> getCityInfoList(String province) {
        List<CityInfoBean> cityListItems = new ArrayList<>();
        Persistence p = this.persistence;
        SQLiteDatabase database = p.getReadableDatabase();
        CityInfoBean cli = null;
        String[] projects = new String[]{
                DataContract.City._ID,
                DataContract.City.AREA_ID,
                DataContract.City.CITY_CN,
                DataContract.City.CITY_EN,
                DataContract.City.LONGITUDE,
                DataContract.City.LATITUDE};
        Cursor cursor = null;
        // A null or empty province returns every city across all provinces. Otherwise only rows
        // with that provinceCn are read. Either way there is one row per Chinese city name,
        // ordered by cityEn.
        if (province != null && !province.isEmpty()) {
            cursor = database.query(DataContract.City.TABLE_NAME, projects,
                                                 DataContract.City.PROVINCE_CN + " = ?",
                                                 new String[]{province}, DataContract.City.CITY_CN,
                                                 null,
                                                 DataContract.City.CITY_EN);
        } else {
            cursor = database.query(DataContract.City.TABLE_NAME, projects,
                                                 null, null, DataContract.City.CITY_CN,
                                                 null,
                                                 DataContract.City.CITY_EN);
        }

        if (cursor != null && cursor.moveToFirst()) {
            final int columnAreaId = cursor.getColumnIndexOrThrow(DataContract.City.AREA_ID);
            final int columnNameCn = cursor
                    .getColumnIndexOrThrow(DataContract.City.CITY_CN);
            final int columnNameEn = cursor
                    .getColumnIndexOrThrow(DataContract.City.CITY_EN);
            final int columnAreaLon = cursor
                    .getColumnIndexOrThrow(DataContract.City.LONGITUDE);
            final int columnAreaLat = cursor
                    .getColumnIndexOrThrow(DataContract.City.LATITUDE);

            do {
                cli = new CityInfoBean(cursor.getString(columnAreaId),
                                              cursor.getString(columnNameCn),
                                              cursor.getString(columnNameEn),
                                              cursor.getString(columnAreaLon),
                                              cursor.getString(columnAreaLat));
                cityListItems.add(cli);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return cityListItems;
    }

    //清空城市表
    public void clearCityList() {
        // Unlike insertCity this runs outside a transaction and then closes the helper's database,
        // so the next getWritableDatabase or getReadableDatabase call opens it again.
        SQLiteDatabase db = persistence.getWritableDatabase();
        db.execSQL("DELETE FROM " + DataContract.City.TABLE_NAME);
        db.close();
    }

    public List<CityInfoBean> getDistrictListBy(String cityName) {
        List<CityInfoBean> cityListItems = new ArrayList<>();
        Persistence p = this.persistence;
        SQLiteDatabase database = p.getReadableDatabase();
        CityInfoBean cli = null;
        // No grouping here, so each row whose cityCn matches is returned, one per district,
        // ordered by cityEn. A null cityName makes Android throw IllegalArgumentException when it
        // binds the argument.
        Cursor cursor = database.query(DataContract.City.TABLE_NAME,
                new String[]{DataContract.City._ID, DataContract.City.AREA_ID,
                        DataContract.City.NAME_CN, DataContract.City.NAME_EN,
                        DataContract.City.LONGITUDE,
                        DataContract.City.LATITUDE},
                DataContract.City.CITY_CN + " = ?",
                new String[]{cityName}, null, null,
                DataContract.City.CITY_EN);
        if (cursor != null && cursor.moveToFirst()) {
            final int columnAreaId = cursor.getColumnIndexOrThrow(DataContract.City.AREA_ID);
            final int columnNameCn = cursor
                    .getColumnIndexOrThrow(DataContract.City.NAME_CN);
            final int columnNameEn = cursor
                    .getColumnIndexOrThrow(DataContract.City.NAME_EN);
            final int columnAreaLon = cursor
                    .getColumnIndexOrThrow(DataContract.City.LONGITUDE);
            final int columnAreaLat = cursor
                    .getColumnIndexOrThrow(DataContract.City.LATITUDE);
            do {
                cli = new CityInfoBean(cursor.getString(columnAreaId),
                                              cursor.getString(columnNameCn),
                                              cursor.getString(columnNameEn),
                                              cursor.getString(columnAreaLon),
                                              cursor.getString(columnAreaLat));
                cityListItems.add(cli);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return cityListItems;
    }

}
