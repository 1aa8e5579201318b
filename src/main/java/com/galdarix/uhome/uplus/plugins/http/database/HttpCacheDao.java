/*
 * Keeps HTTP responses in one SQLite table and reads them back as HttpCacheInfo objects. Rows are
 * found either by the url, params and headers triple or by url alone. initialize must run once
 * before getInstance returns anything but null, and it opens the single writable database that
 * every method then shares. Each write stamps its row with the current time in milliseconds, and
 * the delete methods drop rows whose stored time falls below a caller's cutoff. Queries leave
 * empty text cells as unset fields and parse the numeric ones, so those cells must hold digits.
 */
package com.galdarix.uhome.uplus.plugins.http.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HttpCacheDao {
    private PluginDatabaseHelper helper;
    /**
     * Opened once in the constructor and kept open for the life of the DAO; every query, insert,
     * update and delete in this class goes through it.
     */
    private SQLiteDatabase database;
    private static volatile HttpCacheDao cacheDao;
    /**
     * Lets only the first initialize call reach the construction code, even if two threads call it
     * at once.
     */
    private static AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize(Context context) {
        // A second call logs an error and keeps the first instance, along with the context it was
        // built from.
        if (!initialized.compareAndSet(false, true)) {
            UpPluginLog.logger().error("HttpCacheDao Already initialized !");
            return;
        }

        if (cacheDao == null) {
            synchronized (HttpCacheDao.class) {
                if (cacheDao == null) {
                    // Assigning to the volatile field inside the lock lets threads calling
                    // getInstance see a fully built DAO.
                    cacheDao = new HttpCacheDao(context);
                }
            }
        }
    }

    private HttpCacheDao(Context context) {
        // The helper gets the application context, not the caller's; getWritableDatabase creates
        // the file and its table on first use, and that disk work runs on the calling thread.
        helper = new PluginDatabaseHelper(context.getApplicationContext());
        database = helper.getWritableDatabase();
    }

    /**
     * Returns null until initialize has run.
     */
    public static HttpCacheDao getInstance() {
        return cacheDao;
    }

    /**
     * 根据url、params、headers查询表中的数据
     */
    public List<HttpCacheInfo> queryResponse(String url, String params, String headers) {
        // Android's string binding rejects null, so all three keys must be non-null; an empty
        // string matches only rows stored with an empty string.
        Cursor cursor = database.query(
                PluginDatabaseHelper.CACHE_TABLE,
                new String[]{"response", "times", "status", "expiration", "respheaders"},
                "url = ? and params= ? and headers=?",
                new String[]{url, params, headers},
                null, null, null);
        long currenttime = System.currentTimeMillis();
        List<HttpCacheInfo> tempList = new ArrayList<HttpCacheInfo>();
        HttpCacheInfo info;
        // Each matching row becomes one entry, and an unmatched triple gives an empty list, not
        // null.
        while (cursor.moveToNext()) {
            info = new HttpCacheInfo();
            String response = cursor.getString(cursor
                    .getColumnIndex("response"));
            info.setRespond(response);
            String time = cursor.getString(cursor.getColumnIndex("times"));
            // A null or empty cell leaves the HttpCacheInfo default in place; a non-numeric one
            // makes parseLong throw NumberFormatException.
            if (!TextUtils.isEmpty(time)) {
                info.setTimestamp(Long.parseLong(time));
            }
            String expiration = cursor.getString(cursor.getColumnIndex("expiration"));
            if (!TextUtils.isEmpty(expiration)) {
                info.setExpiration(Long.parseLong(expiration));
            }
            String status = cursor.getString(cursor.getColumnIndex("status"));
            if (!TextUtils.isEmpty(status)) {
                info.setStatus(Integer.valueOf(status));
            }
            String respheaders = cursor.getString(cursor.getColumnIndex("respheaders"));
            // The key fields are copied from the arguments because the query selects only the
            // value columns.
            info.setHeaders(headers);
            info.setParams(params);
            info.setUrl(url);
            info.setRespheaders(respheaders);
            tempList.add(info);
        }
        cursor.close();
        UpPluginLog.logger().info("queryResponse url={},params={},headers={},datas={}", url, params, headers, tempList);
        return tempList;
    }

    /**
     * 根据url查询表中的数据
     */
    public List<HttpCacheInfo> queryResponseByUrl(String url) {
        Cursor cursor = database.query(
                PluginDatabaseHelper.CACHE_TABLE,
                new String[]{"response", "times", "status", "expiration", "respheaders"},
                "url = ?",
                new String[]{url},
                null, null, null);
        List<HttpCacheInfo> tempList = new ArrayList<>();
        HttpCacheInfo info;
        // Rows with the same url but different params or headers all match, so the list can hold
        // several entries.
        while (cursor.moveToNext()) {
            info = new HttpCacheInfo();
            String response = cursor.getString(cursor.getColumnIndex("response"));
            String time = cursor.getString(cursor.getColumnIndex("times"));
            if (!TextUtils.isEmpty(time)) {
                info.setTimestamp(Long.parseLong(time));
            }
            String expiration = cursor.getString(cursor.getColumnIndex("expiration"));
            if (!TextUtils.isEmpty(expiration)) {
                info.setExpiration(Long.parseLong(expiration));
            }
            String status = cursor.getString(cursor.getColumnIndex("status"));
            String respheaders = cursor.getString(cursor.getColumnIndex("respheaders"));
            // params and headers are not selected, so they stay unset on these results.
            info.setUrl(url);
            info.setRespond(response);
            info.setRespheaders(respheaders);
            if (!TextUtils.isEmpty(status)) {
                info.setStatus(Integer.valueOf(status));
            }
            tempList.add(info);
        }
        cursor.close();
        UpPluginLog.logger().info("queryResponseByUrl url={},params={},headers={},datas={}", url, tempList);
        return tempList;
    }

    /**
     * 把网络请求的数据插入或更新到数据库中并且同时保存当前时间
     */
    public void insertOrUpdateResponse(HttpCacheInfo info) {
        ContentValues values = new ContentValues();
        //查询是否当前的数据已经存在于数据库中
        Cursor cursor = database.query(
                PluginDatabaseHelper.CACHE_TABLE,
                new String[]{"response", "times"},
                "url = ? and params= ? and headers=?",
                new String[]{info.getUrl(), info.getParams(), info.getHeaders()},
                null, null, null);
        // Only whether a row exists matters here; the selected columns are never read.
        boolean exists = cursor.moveToNext();
        cursor.close();
        // The stored times is the moment of this write, not info's own timestamp. TEXT column
        // affinity stores the long as its decimal string, which the queries parse back.
        long times = System.currentTimeMillis();
        if (exists) {
            //说明当前是存在、执行更新操作
            values.put("response", info.getRespond());//请求的数据
            values.put("times", times);//请求时的时间戳系统的当前时间
            values.put("expiration", info.getExpiration());
            values.put("respheaders", info.getRespheaders());//添加响应头部对比的
            values.put("status", info.getStatus());
            UpPluginLog.logger().info("update info={}", info);
            // The key columns are left out of values, so the row keeps its url, params and
            // headers. For example, two saves of the same triple a second apart leave one row
            // holding the later save's time.
            database.update(PluginDatabaseHelper.CACHE_TABLE,
                    values,
                    "url = ? and params=? and headers=? ",
                    new String[]{info.getUrl(), info.getParams(), info.getHeaders()});
        } else {
            //说明当前不存在、执行插入的操作
            values.put("url", info.getUrl());//请求的url
            values.put("params", info.getParams());//请求的params
            values.put("expiration", info.getExpiration());
            values.put("headers", info.getHeaders());//请求的headers
            values.put("response", info.getRespond());//请求的数据
            values.put("times", times);//请求时的时间戳系统的当前时间
            values.put("respheaders", info.getRespheaders());//添加响应头部对比的
            values.put("status", info.getStatus());
            UpPluginLog.logger().info("insert info={}", info);
            database.insert(PluginDatabaseHelper.CACHE_TABLE, null, values);
        }
    }

    /**
     * 把网络请求的数据插入或更新到数据库中并且同时保存当前时间
     */
    public void insertOrUpdateResponseByUrl(HttpCacheInfo info) {
        ContentValues values = new ContentValues();
        //查询是否当前的数据已经存在于数据库中
        Cursor cursor = database.query(
                PluginDatabaseHelper.CACHE_TABLE,
                new String[]{"response", "times"},
                "url = ?",
                new String[]{info.getUrl()},
                null, null, null);
        // Existence is decided by url only, the same key the update below filters on.
        boolean exists = cursor.moveToNext();
        cursor.close();
        long times = System.currentTimeMillis();
        if (exists) {
            //说明当前是存在、执行更新操作
            values.put("response", info.getRespond());//请求的数据
            values.put("times", times);//请求时的时间戳系统的当前时间
            values.put("expiration", info.getExpiration());
            values.put("respheaders", info.getRespheaders());//添加响应头部对比的
            values.put("status", info.getStatus());
            UpPluginLog.logger().info("update info={}", info);
            // Updates every row of the url.
            database.update(PluginDatabaseHelper.CACHE_TABLE, values, "url = ?", new String[]{info.getUrl()});
        } else {
            //说明当前不存在、执行插入的操作
            values.put("url", info.getUrl());//请求的url
            // The insert still stores params and headers, so the triple-based query and delete
            // methods can also reach this row.
            values.put("params", info.getParams());//请求的params
            values.put("headers", info.getHeaders());//请求的headers
            values.put("response", info.getRespond());//请求的数据
            values.put("times", times);//请求时的时间戳系统的当前时间
            values.put("respheaders", info.getRespheaders());//添加响应头部对比的
            values.put("status", info.getStatus());
            values.put("expiration", info.getExpiration());
            UpPluginLog.logger().info("insert info={}", info);
            database.insert(PluginDatabaseHelper.CACHE_TABLE, null, values);
        }
    }

    /**
     * 删除指定url、params、headers的缓存
     */
    public void deleteResponse(String url, String params, String headers) {
        // Removes every row that matches the exact triple; if none match, nothing happens.
        database.delete(PluginDatabaseHelper.CACHE_TABLE, "url = ? and params=? and headers=? ", new String[]{url, params, headers});
    }

    /**
     * 删除失效的缓存
     */
    public void deleteExpireResponse(String url, String params, String headers, String times) {
        // Both sides of times < ? are text, so the comparison goes character by character. A
        // cutoff with the same number of digits as the stored millisecond values orders like a
        // number.
        database.delete(PluginDatabaseHelper.CACHE_TABLE, "url = ? and params=? and headers=? and times < ?", new String[]{url, params, headers, times});
    }

    /**
     * 删除失效的缓存
     */
    public void deleteExpireResponse(String url, String times) {
        // Applies the same cutoff rule to every params and headers combination stored under the
        // url.
        database.delete(PluginDatabaseHelper.CACHE_TABLE, "url = ? and times < ?", new String[]{url, times});
    }

    /**
     * 删除失效的缓存
     */
    public void deleteExpireResponse(String times) {
        // Applies the same cutoff rule to the whole table, whatever the key.
        database.delete(PluginDatabaseHelper.CACHE_TABLE, "times < ?", new String[]{times});
    }


    /**
     * 查询表中的所有数据
     */
    public List<HttpCacheInfo> queryAllResponse() {
        // Unlike the keyed queries, this one reads the key columns from each row and logs nothing.
        Cursor cursor = database.query(
                PluginDatabaseHelper.CACHE_TABLE,
                new String[]{"headers", "params", "url", "respheaders", "response", "times", "status", "expiration"},
                null,
                null,
                null, null, null);
        List<HttpCacheInfo> tempList = new ArrayList<HttpCacheInfo>();
        HttpCacheInfo info;
        // An empty table gives an empty list.
        while (cursor.moveToNext()) {
            info = new HttpCacheInfo();
            String response = cursor.getString(cursor
                    .getColumnIndex("response"));
            info.setRespond(response);
            String time = cursor.getString(cursor.getColumnIndex("times"));
            if (!TextUtils.isEmpty(time)) {
                info.setTimestamp(Long.parseLong(time));
            }
            String expiration = cursor.getString(cursor.getColumnIndex("expiration"));
            if (!TextUtils.isEmpty(expiration)) {
                info.setExpiration(Long.parseLong(expiration));
            }
            String headers = cursor.getString(cursor.getColumnIndex("headers"));
            String params = cursor.getString(cursor.getColumnIndex("params"));
            String url = cursor.getString(cursor.getColumnIndex("url"));
            String status = cursor.getString(cursor.getColumnIndex("status"));
            if (!TextUtils.isEmpty(status)) {
                info.setStatus(Integer.valueOf(status));
            }
            String respheaders = cursor.getString(cursor.getColumnIndex("respheaders"));
            info.setHeaders(headers);
            info.setParams(params);
            info.setUrl(url);
            info.setRespheaders(respheaders);
            tempList.add(info);
        }
        cursor.close();
        return tempList;
    }
}
