/*
 * Stores and reads cached HTTP responses in the SQLite cache table through one shared
 * PluginDatabaseHelper. init must run before any query or write, because both read the static
 * helper. generateDBValues turns an HttpCacheInfo into a row stamped with the current time, and
 * insertOrUpdateResponseByUrl writes it, replacing rows that share url, params and headers.
 * queryResponseByUrl returns every row for a url, whatever its params or headers.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.uphttp.util.HttpPluginLogger;

import java.util.ArrayList;
import java.util.List;

public class HttpCacheDao implements DatabaseDelegate {

    /**
     * Shared by all instances and set once by init.
     */
    private static PluginDatabaseHelper helper;

    public static void init(Context context) {
        // Later calls keep the first helper, which wraps the application context rather than the
        // one passed in.
        if (helper == null) {
            helper = new PluginDatabaseHelper(context.getApplicationContext());
        }
    }

    @Override
    public List<HttpCacheInfo> queryResponseByUrl(String url) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query(PluginDatabaseHelper.CACHE_TABLE,
                new String[]{"response", "times", "status", "expiration", "respheaders"},
                "url = ?", new String[]{url}, null, null,
                null);
        List<HttpCacheInfo> responseList = new ArrayList<>();
        // Columns are text, so times, expiration and status are parsed back into numbers; empty or
        // null values leave those fields unset. No match gives an empty list, not null.
        while (cursor.moveToNext()) {
            HttpCacheInfo cacheInfo = new HttpCacheInfo();
            String respond = cursor.getString(cursor.getColumnIndex("response"));
            String times = cursor.getString(cursor.getColumnIndex("times"));
            if (!TextUtils.isEmpty(times)) {
                cacheInfo.setTimestamp(Long.parseLong(times));
            }
            String expiration = cursor.getString(cursor.getColumnIndex("expiration"));
            if (!TextUtils.isEmpty(expiration)) {
                cacheInfo.setExpiration(Long.parseLong(expiration));
            }
            String status = cursor.getString(cursor.getColumnIndex("status"));
            String respheaders = cursor.getString(cursor.getColumnIndex("respheaders"));
            // The url is copied from the argument because it is not among the selected columns.
            cacheInfo.setUrl(url);
            cacheInfo.setRespond(respond);
            cacheInfo.setRespheaders(respheaders);
            if (!TextUtils.isEmpty(status)) {
                cacheInfo.setStatus(Integer.valueOf(status));
            }
            responseList.add(cacheInfo);
        }
        cursor.close();
        HttpPluginLogger.logger().info("queryResponseByUrl url={},params={},headers={},datas={}", url, responseList);
        return responseList;
    }


    public static ContentValues generateDBValues(HttpCacheInfo info) {
        ContentValues values = new ContentValues();
        // times records when the row is built, not any time carried by info.
        long now = System.currentTimeMillis();
        values.put("url", info.getUrl());
        values.put("params", info.getParams());
        values.put("headers", info.getHeaders());
        values.put("response", info.getRespond());
        values.put("times", now);
        values.put("respheaders", info.getRespheaders());
        values.put("status", info.getStatus());
        values.put("expiration", info.getExpiration());
        HttpPluginLogger.logger().info("insert info={}", info);
        return values;
    }

    /**
     * url,params,headers三者确定唯一数据
     *
     * @param values
     */
    @Override
    public void insertOrUpdateResponseByUrl(ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();

        List<String> args = new ArrayList<>();
        // Example: url "u", params null and headers "h" give "url = ? and params IS NULL and
        // headers = ?" with args u and h, because "= ?" never matches NULL in SQL and only
        // non-null values add a placeholder.
        String where = columnClause("url", values.getAsString("url"), args) + " and "
                + columnClause("params", values.getAsString("params"), args) + " and "
                + columnClause("headers", values.getAsString("headers"), args);
        String[] whereArgs = args.toArray(new String[0]);
        Cursor query = db.query(PluginDatabaseHelper.CACHE_TABLE, new String[]{"response", "times"},
                where, whereArgs, null, null,
                null);
        boolean exist = query.moveToNext();
        query.close();
        // A match updates every such row in place; otherwise a new row is added, so repeated
        // writes with the same url, params and headers do not add rows.
        if (exist) {
            db.update(PluginDatabaseHelper.CACHE_TABLE, values, where, whereArgs);
        } else {
            db.insert(PluginDatabaseHelper.CACHE_TABLE, null, values);
        }
    }

    /**
     * Keeps placeholders and arguments aligned: an argument is added only when the clause contains
     * a "?".
     */
    private static String columnClause(String column, String value, List<String> args) {
        if (value == null) {
            return column + " IS NULL";
        }
        args.add(value);
        return column + " = ?";
    }
}
