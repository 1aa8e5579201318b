/*
 * Names the city table and its columns, which Persistence uses to create the table and CityDao
 * uses in its insert and queries, along with SQL text fragments for building statements.
 */
package com.galdarix.uhome.uplus.location.data.database;

import android.provider.BaseColumns;

public final class DataContract {
    public static final String COMMA = ",";
    public static final String PRIMARY_KEY = " INTEGER PRIMARY KEY AUTOINCREMENT";
    public static final String TEXT = " TEXT,";
    public static final String TYPE_INT = " INTEGER";
    public static final String TYPE_LONG = " INT8";
    public static final String TYPE_TEXT = " TEXT";
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS ";

    /**
     * Inherits _ID from BaseColumns, which Persistence declares as the autoincrement primary key.
     */
    public static final class City implements BaseColumns {
        public static final String TABLE_NAME = "city";
        public static final String AREA_ID = "area_id";
        public static final String DISTRICT_CN = "districtCn";
        public static final String DISTRICT_EN = "districtEn";
        /**
         * cityCn is the grouping key for city lists and the match key for district lookups.
         */
        public static final String CITY_CN = "cityCn";
        public static final String CITY_EN = "cityEn";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String NAME_CN = "nameCn";
        public static final String NAME_EN = "nameEn";
        /**
         * provinceCn groups the province list and filters the city list.
         */
        public static final String PROVINCE_CN = "provinceCn";
        public static final String PROVINCE_EN = "provinceEn";
    }

}
