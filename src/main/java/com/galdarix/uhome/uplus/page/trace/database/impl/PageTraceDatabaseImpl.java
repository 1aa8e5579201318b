/*
 * Stores page-trace records in five SQLite tables (lifecycle, click, load time, big-data upload
 * and common) and reads them back. Every public method hands a lambda to atomicOperate. That
 * method takes a shared lock, opens the writable database from PageTraceOpenHelper, runs the
 * lambda inside a transaction, and turns any thrown exception into a logged null. Boolean methods
 * compare the result with Boolean.TRUE, so a failure reads as false, while list and cursor methods
 * return null on failure.
 */
package com.galdarix.uhome.uplus.page.trace.database.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.uplus.page.trace.database.PageTraceDatabase;
import com.galdarix.uhome.uplus.page.trace.database.item.BigDataItem;
import com.galdarix.uhome.uplus.page.trace.database.item.ClickItem;
import com.galdarix.uhome.uplus.page.trace.database.item.CommonItem;
import com.galdarix.uhome.uplus.page.trace.database.item.LifecycleItem;
import com.galdarix.uhome.uplus.page.trace.database.item.LoadTimeItem;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceLog;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PageTraceDatabaseImpl implements PageTraceDatabase {

    /**
     * Creates and versions the database file; each operation asks it for the writable database
     * again rather than keeping one.
     */
    private PageTraceOpenHelper sqliteOpenHelper;
    /**
     * Taken by every call through atomicOperate, so operations on this instance run one at a time
     * across threads.
     */
    private final Lock mLock;

    public PageTraceDatabaseImpl(Context context) {
        this.sqliteOpenHelper = new PageTraceOpenHelper(context);
        this.mLock = new ReentrantLock();
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        // The query runs under atomicOperate's lock and transaction; if it throws, the caller gets
        // null instead of a Cursor.
        return atomicOperate(database -> database.rawQuery(sql, selectionArgs));
    }

    @Override
    public boolean insertLifecycleItem(LifecycleItem item) {
        // SQLiteDatabase.insert reports an error such as a duplicate pt_lc_guid by returning -1
        // instead of throwing, so the transaction still commits and this method returns false.
        return atomicOperate(database -> {
            ContentValues values = PageTraceDataHelper.createValues(item);
            long rowId = database.insert("pt_lifecycle", null, values);
            return rowId != -1;
        }) == Boolean.TRUE;
    }

    @Override
    public boolean deleteLifecycleItem(LifecycleItem item) {
        // Matches only on item.getId(); true needs at least one deleted row, so an id that is not
        // stored gives false, and a null item throws inside the lambda and also ends as false.
        return atomicOperate(database ->
                database.delete("pt_lifecycle", "pt_lc_id=?",
                        new String[]{Long.toString(item.getId())}) > 0) == Boolean.TRUE;
    }

    @Override
    public List<LifecycleItem> searchLifecycleList(String where, String[] whereArgs,
                                                   String sort, String limit) {
        // A null where or whereArgs goes straight to SQLiteDatabase.query, and the null columns
        // argument selects every column; sort and limit are raw ORDER BY and LIMIT text, for
        // example "pt_lc_ts ASC" and "50". A failure returns null, not an empty list.
        return atomicOperate(database -> {
            Cursor cursor = database.query("pt_lifecycle", null,
                    where, whereArgs, null, null, sort, limit);
            return PageTraceDataHelper.parseItemList(cursor, PageTraceDataHelper::parseLifecycleItem);
        });
    }

    @Override
    public boolean insertClickItem(ClickItem item) {
        // Same flow as insertLifecycleItem against pt_click, where a repeated pt_c_guid makes
        // insert return -1 and this method false.
        return atomicOperate(database -> {
            ContentValues values = PageTraceDataHelper.createValues(item);
            long rowId = database.insert("pt_click", null, values);
            return rowId != -1;
        }) == Boolean.TRUE;
    }

    @Override
    public boolean deleteClickItem(ClickItem item) {
        return atomicOperate(database ->
                database.delete("pt_click", "pt_c_id=?",
                        new String[]{Long.toString(item.getId())}) > 0) == Boolean.TRUE;
    }

    @Override
    public List<ClickItem> searchClickList(String where, String[] whereArgs,
                                           String sort, String limit) {
        // Same query pass-through as searchLifecycleList, on pt_click; null on failure.
        return atomicOperate(database -> {
            Cursor cursor = database.query("pt_click", null,
                    where, whereArgs, null, null, sort, limit);
            return PageTraceDataHelper.parseItemList(cursor, PageTraceDataHelper::parseClickItem);
        });
    }

    @Override
    public boolean insertLoadTimeItem(LoadTimeItem item) {
        return atomicOperate(database -> {
            ContentValues values = PageTraceDataHelper.createValues(item);
            long rowId = database.insert("pt_load_time", null, values);
            return rowId != -1;
        }) == Boolean.TRUE;
    }

    @Override
    public boolean deleteLoadTimeItem(LoadTimeItem item) {
        return atomicOperate(database ->
                database.delete("pt_load_time", "pt_lt_id=?",
                        new String[]{Long.toString(item.getId())}) > 0) == Boolean.TRUE;
    }

    @Override
    public List<LoadTimeItem> searchLoadTimeList(String where, String[] whereArgs,
                                                 String sort, String limit) {
        // Same query pass-through as searchLifecycleList, on pt_load_time; null on failure.
        return atomicOperate(database -> {
            Cursor cursor = database.query("pt_load_time", null,
                    where, whereArgs, null, null, sort, limit);
            return PageTraceDataHelper.parseItemList(cursor,
                    PageTraceDataHelper::parseLoadTimeItem);
        });
    }

    @Override
    public boolean insertBigDataItem(BigDataItem item) {
        return atomicOperate(database -> {
            ContentValues values = PageTraceDataHelper.createValues(item);
            long rowId = database.insert("pt_bd_upload", null, values);
            return rowId != -1;
        }) == Boolean.TRUE;
    }

    @Override
    public boolean updateBigDataItem(BigDataItem item) {
        return atomicOperate(database -> {
            ContentValues values = PageTraceDataHelper.createValues(item);
            // Despite its name, rowId holds the count of rows changed, so true means a row with
            // pt_bd_id equal to item.getId() existed; a missing id changes nothing and returns
            // false.
            int rowId = database.update("pt_bd_upload", values,
                    "pt_bd_id=?", new String[]{Long.toString(item.getId())});
            return rowId > 0;
        }) == Boolean.TRUE;
    }

    @Override
    public boolean deleteBigDataItem(BigDataItem item) {
        return atomicOperate(database ->
                database.delete("pt_bd_upload", "pt_bd_id=?",
                        new String[]{Long.toString(item.getId())}) > 0) == Boolean.TRUE;
    }

    @Override
    public List<BigDataItem> searchBigDataList(String where, String[] whereArgs,
                                               String sort, String limit) {
        return atomicOperate(database -> {
            Cursor cursor = database.query("pt_bd_upload", null,
                    where, whereArgs, null, null, sort, limit);
            return PageTraceDataHelper.parseItemList(cursor, PageTraceDataHelper::parseBigDataItem);
        });
    }

    @Override
    public boolean cleanUselessBigData(String where, String[] whereArgs) {
        // A null where deletes every row of pt_bd_upload; the result is true only when at least
        // one row went away, so an already empty match reports false.
        return atomicOperate(database ->
                database.delete("pt_bd_upload", where, whereArgs) > 0) == Boolean.TRUE;
    }

    @Override
    public boolean insertCommonItem(CommonItem item) {
        // Common items have only an insert in this class; nothing here reads, updates or deletes
        // pt_common.
        return atomicOperate(database -> {
            ContentValues values = PageTraceDataHelper.createValues(item);
            long rowId = database.insert("pt_common", null, values);
            return rowId != -1;
        }) == Boolean.TRUE;
    }

    /**
     * Runs one operation under mLock in its own transaction. setTransactionSuccessful is reached
     * only when operate returns normally, so a thrown exception leaves the transaction unmarked
     * and endTransaction rolls back its changes. The exception is logged and null is returned,
     * which callers turn into false or a null result.
     */
    private <T> T atomicOperate(UpPageTraceDatabaseOperation<T> operation) {
        this.mLock.lock();
        SQLiteDatabase database = null;
        try {
            // Opening here makes SQLiteOpenHelper run onCreate, onUpgrade or onDowngrade when the
            // file is new or its stored version differs from the helper's.
            database = this.sqliteOpenHelper.getWritableDatabase();
            database.beginTransaction();
            T result = operation.operate(database);
            database.setTransactionSuccessful();
            return result;
        } catch (Exception e) {
            PageTraceLog.logger().error(e.getMessage(), e);
            return null;
        } finally {
            this.mLock.unlock();
            // database is still null when getWritableDatabase itself threw, and then no
            // transaction was begun that could be ended.
            if (database != null) {
                try {
                    // Errors from ending the transaction are logged and not rethrown, so a result
                    // already returned from the try block still reaches the caller.
                    database.endTransaction();
                } catch (Exception e) {
                    PageTraceLog.logger().error(e.getMessage(), e);
                }
            }
        }
    }


}
