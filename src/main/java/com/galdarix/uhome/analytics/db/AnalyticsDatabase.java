/*
 * Stores analytics events and trace records in a local SQLite database through one process-wide
 * instance. Events go into uanalytics_table, and their optional key/value rows go into
 * uanalytics_header, linked by item_id. Traces go into the trace table, keyed by b_id. Callers
 * insert rows, read unsent batches of at most 50, then delete what was delivered, while cleanup
 * removes rows flagged as sent or older than the configured expiry in days. Each public write
 * method wraps its statements in a transaction that is ended in finally, so an exception rolls
 * everything back, and repeated read failures past a limit drop and recreate the affected table.
 */
package com.galdarix.uhome.analytics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.galdarix.uhome.analytics.report.AnalyticsConfig;
import com.zalteno.library.common.logger.uSDKLogger;
import com.zalteno.library.common.util.ListUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AnalyticsDatabase {
    /**
     * Read failures tolerated per table before resetTable runs. The counters are post-incremented
     * and compared with >, so the reset happens on the 52nd failure since the last reset: the
     * counter reads 51 before that increment. Successful reads never lower the count.
     */
    private static final int MAX_ERROR_COUNT = 50;
    private DatabaseHelper dbHelper;
    private static AnalyticsDatabase instance;
    /**
     * Failure counter shared by getEventsWithHeaders, getEventsWithoutHeaders and getUserIds, all
     * of which reset uanalytics_table when it passes the limit.
     */
    private int itemErrorCount;
    /**
     * Failure counter shared by getTraces and getBusinessIds, which reset the trace table when it
     * passes the limit.
     */
    private int traceErrorCount;
    /**
     * Writes timedate as device-local text that SQLite's strftime can parse. SimpleDateFormat is
     * not thread-safe, and its only use is inside the synchronized insertEvent.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Lazily creates the singleton under the class lock. The application context is kept, so the
     * instance does not hold on to whatever context the first caller passed.
     */
    public static synchronized AnalyticsDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private AnalyticsDatabase(Context context) {
        dbHelper = new DatabaseHelper(context);
        itemErrorCount = 0;
        traceErrorCount = 0;
    }

    /**
     * 插入足迹
     *
     * @param item 足迹
     * @return 是否插入成功
     */
    public synchronized boolean insertTrace(TraceItem item) {
        // A null item, an empty business id, or null or zero-length content returns false before
        // the database is opened.
        boolean success = false;
        if (null == item) {
            uSDKLogger.warn("insert one trace with null");
            return success;
        }
        if (TextUtils.isEmpty(item.getBusinessId())) {
            uSDKLogger.warn("insert one trace fail because bid == null");
            return success;
        }
        if (null == item.getContent() || item.getContent().length == 0) {
            uSDKLogger.warn("insert one trace fail bid:%s  with null content", item.getBusinessId());
            return success;
        }
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("trace_content", item.getContent());
            cv.put("timestamp", item.getTimestamp());
            cv.put("b_id", item.getBusinessId());
            // insert into database.
            success = database.insert("trace", null, cv) > 0;
            // insert yields the new row id or -1, so only a positive id commits. Otherwise
            // endTransaction in finally rolls the row back.
            if (success) {
                // mark the transaction successful.
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            uSDKLogger.warn("insertOneTrace excp -> %s", e);
            success = false;
        } finally {
            endTransaction(database);
        }

        return success;
    }

    /**
     * @param item        数据包
     * @param eventHeader header
     * @return 是否插入成功
     */
    public synchronized boolean insertEvent(DataItem item, List<EventHeader> eventHeader) {
        boolean success = false;
        SQLiteDatabase db = null;
        try {
            // The event row and all its header rows share one transaction, so headers survive only
            // if the event row commits. A null item or header list throws inside try, is logged,
            // and yields false.
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            ContentValues cv = new ContentValues();
            cv.put("session", item.getSession());
            cv.put("contentdata", item.getContentData());
            cv.put("uid", item.getUid());
            // Insertion time, against which cleanup and both event readers measure the expiry
            // window.
            cv.put("timedate", dateFormat.format(new Date()));
            cv.put("cmd", item.getCmd());
            long itemId = db.insert("uanalytics_table", null, cv); // analytics表

            uSDKLogger.debug("itemId = %d", itemId);

            if (itemId != 0 && eventHeader.size() > 0) {
                int idx = 0;

                // Each header is stamped with the new row id, which also changes the caller's
                // EventHeader objects, and is stored with that id as item_id. The result of each
                // header insert is not checked.
                for (EventHeader header : eventHeader) {
                    // Row ids are narrowed to int here and in DataItem; ids above
                    // Integer.MAX_VALUE would wrap.
                    header.setItemId((int) itemId);

                    ContentValues eventHeaderCv = new ContentValues();
                    eventHeaderCv.put("item_id", itemId);
                    eventHeaderCv.put("key", header.getKey());
                    eventHeaderCv.put("value", header.getValue());
                    db.insert("uanalytics_header", null, eventHeaderCv);
                    idx += 1;
                }

                if (idx != eventHeader.size()) {
                    uSDKLogger.debug("header save count not equals list size! headerCount = %d, size = %d", idx, eventHeader.size());
                    return false;
                }
            }
            // Commit depends only on the event row id being positive. If the event insert returns
            // -1, the method returns false, and any header rows written under that id are rolled
            // back with it.
            success = itemId > 0;
            if (success) {
                // mark the transaction successful.
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            uSDKLogger.warn("insertOneEvent excp -> %s", e);
        } finally {
            endTransaction(db);
        }
        return success;
    }

    /**
     * 根据集合删除items列表
     *
     * @param items 要删除的事件
     */
    public synchronized void deleteEventItems(ArrayList<DataItem> items) {
        // A null or empty list is a no-op.
        if (ListUtil.isNullOrEmpty(items)) {
            return;
        }
        SQLiteDatabase db = null;
        // Maps each item id to whether its uanalytics_table row was actually deleted.
        SparseBooleanArray successMap = new SparseBooleanArray();

        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            for (int i = 0; i < items.size(); ++i) {
                DataItem item = items.get(i);
                // Deletes both the event row and its headers by item_id in the same transaction,
                // but only the event-row result is recorded.
                int ret = db.delete("uanalytics_table", "item_id=?",
                        new String[]{"" + item.getItemId()});
                uSDKLogger.info("Delete item: %d, result: %d", item.getItemId(), ret);

                successMap.append(item.getItemId(), ret > 0);

                ret = db.delete("uanalytics_header", "item_id=?",
                        new String[]{"" + item.getItemId()});
                uSDKLogger.info("Delete header item: %d, result: %d", item.getItemId(), ret);
            }

            // Every item adds one map entry whether its delete succeeded or not, so distinct ids
            // commit straight away. Only duplicate ids make the map smaller and take the else
            // path.
            if (successMap.size() == items.size()) {
                // mark the transaction successful.
                db.setTransactionSuccessful();
            } else {
                // Items whose row delete removed nothing get send_flag=1 instead. The deletes then
                // commit only if markSendFlag updated every one of them.
                List<DataItem> not = new ArrayList<DataItem>();
                for (DataItem item : items) {
                    if (!successMap.get(item.getItemId())) {
                        not.add(item);
                    }
                }
                if (markSendFlag(db, not)) {
                    db.setTransactionSuccessful();
                }
            }
        } catch (Exception e) {
            uSDKLogger.warn("deleteEventItems error", e);
        } finally {
            endTransaction(db);
        }
    }

    /**
     * 标记列表中已经发送成功但是还未删除的 事件
     *
     * @param db    数据库
     * @param items 事件列表
     * @return 是否全部标记成功
     */
    private boolean markSendFlag(SQLiteDatabase db, List<DataItem> items) {
        // Runs inside the caller's transaction and sets send_flag=1 on each item's event row. It
        // returns true only when every update touched a row, so an empty list yields true (0 ==
        // 0).
        boolean success;
        int k = 0;
        for (int i = 0; i < items.size(); ++i) {
            DataItem item = items.get(i);
            ContentValues cv = new ContentValues();
            cv.put("send_flag", 1);

            int r;
            r = db.update("uanalytics_table", cv, "item_id=?",
                    new String[]{"" + item.getItemId()});
            uSDKLogger.debug("update send flag item: %d, result: %d", item.getItemId(), r);

            if (r > 0) {
                k += 1;
            }
        }

        success = k == items.size();
        return success;
    }

    /**
     * 删除足迹
     *
     * @param traceItems 要删除的足迹
     */
    public synchronized void deleteTraceItems(ArrayList<TraceItem> traceItems) {
        // A null or empty list is a no-op.
        if (ListUtil.isNullOrEmpty(traceItems)) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            for (int i = 0; i < traceItems.size(); ++i) {
                TraceItem item = traceItems.get(i);
                int ret = db.delete("trace", "id=?",
                        new String[]{"" + item.getId()});
                uSDKLogger.debug("Delete trace item: %d, result: %d", item.getId(), ret);
            }
            // Commits whatever the per-row delete counts were; only an exception rolls the batch
            // back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            uSDKLogger.warn("deleteTraceItems error", e);
        } finally {
            endTransaction(db);
        }
    }

    /**
     * 定时清理已发送和过期的
     */
    public synchronized void cleanup() {
        // Runs as two separate transactions, so an error in the expiry pass does not undo the
        // sent-row deletion.
        deleteSentData();
        deleteExpiredEvents();
    }

    private void deleteSentData() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            int count = deleteSentItems(db);
            uSDKLogger.debug("Schedule delete marked send_flag=1 count = %d", count);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            uSDKLogger.warn("Schedule delete marked data error", e);
        } finally {
            endTransaction(db);
        }
    }

    private void deleteExpiredEvents() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            // Expiry in days comes from the shared config, and the same setting bounds the age
            // filter in both event readers.
            int expireTimeDays = AnalyticsConfig.getInstance().getConfig().getExpireTime();
            int count = deleteExpiredItems(db, expireTimeDays);
            uSDKLogger.debug("Schedule delete expired %d days data count = %d", expireTimeDays, count);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            uSDKLogger.warn("Schedule delete expired data error", e);
        } finally {
            endTransaction(db);
        }
    }

    /**
     * Collects the item ids of event rows flagged send_flag=1, the state markSendFlag leaves
     * behind.
     */
    private List<Integer> querySentItemIds(SQLiteDatabase db) {
        List<Integer> list = new ArrayList<>();
        Cursor cursor = db.query("uanalytics_table", null, "send_flag=?",
                new String[]{"1"}, null, null, null);
        while (cursor.moveToNext()) {
            list.add(cursor.getInt(cursor.getColumnIndex("item_id")));
        }
        cursor.close();
        return list;
    }

    /**
     * 删除已经发送的
     *
     * @param db 数据库
     * @return 删除的事件数
     */
    private int deleteSentItems(SQLiteDatabase db) {
        int totalCount = 0;
        List<Integer> itemIds = querySentItemIds(db);

        if (itemIds.isEmpty()) {
            uSDKLogger.warn("Schedule send success data but not mark list is empty!");
            return totalCount;
        }
        uSDKLogger.debug("Schedule send success data but not mark list: %s", itemIds);

        // For each id the headers go first, then the event row. Only event rows are counted: two
        // ids with three headers each return 2.
        for (Integer itemId : itemIds) {
            int headRet = db.delete("uanalytics_header", "item_id = ?",
                    new String[]{String.valueOf(itemId)});
            uSDKLogger.debug("Schedule delete header of item: %d, result: %d", itemId, headRet);

            int bodyRet = db.delete("uanalytics_table", "item_id = ?",
                    new String[]{String.valueOf(itemId)});
            uSDKLogger.debug("Schedule delete analytics of item: %d, result: %d", itemId, bodyRet);
            totalCount += bodyRet;
        }

        return totalCount;
    }

    /**
     * 删除过期的
     *
     * @param db   数据库
     * @param days 过期天数
     * @return 删除的事件数
     */
    private int deleteExpiredItems(SQLiteDatabase db, int days) {
        // Headers of expired items are deleted first, then the items. Example: 7 days gives 604800 s, so rows
        // whose timedate is older than that are removed. Both sides are parsed as UTC, while
        // timedate is written in device local time, which shifts the cutoff by the zone offset.
        db.delete("uanalytics_header", "item_id in (select item_id from uanalytics_table where strftime('%s', 'now') - strftime('%s', timedate) > cast(? as integer))",
                new String[]{String.valueOf(daysToSeconds(days))});
        // This must run after the header delete. The header subquery selects item ids from this
        // table, so deleting these rows first would leave their headers unmatched.
        return db.delete("uanalytics_table", "strftime('%s', 'now') - strftime('%s', timedate) > " + daysToSeconds(days), null);
    }

    /**
     * 删除足迹中过期的
     */
    public synchronized void deleteExpiredTraces() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            int expireTimeDays = AnalyticsConfig.getInstance().getConfig().getExpireTime();
            // Cutoff in epoch millis. The L suffix makes the product long: 7 days puts the cutoff
            // 604800000 ms before now, and traces stamped earlier are deleted.
            long expireTime = System.currentTimeMillis() - expireTimeDays * 86400000L;
            int count = db.delete("trace", "timestamp < ?",
                    new String[]{String.valueOf(expireTime)});
            uSDKLogger.debug("Schedule delete expired %d days trace db item count = %d", expireTimeDays, count);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            uSDKLogger.warn("Schedule delete expired trace db item error", e);
        } finally {
            endTransaction(db);
        }
    }

    /**
     * 获取含有header的数据
     *
     * @return 获取含有header的数据
     */
    public List<DataItem> getEventsWithHeaders(String uid) {

        int expireTimeDays = AnalyticsConfig.getInstance().getConfig().getExpireTime();

        List<DataItem> items = new ArrayList<>();
        Cursor cursor = null;

        try {

            SQLiteDatabase db = dbHelper.getReadableDatabase();

            int seconds = daysToSeconds(expireTimeDays);
            // Inner join of event rows with the distinct item ids that have headers, filtered to
            // the given uid, to send_flag 0, and to rows younger than the expiry. limit 0, 50
            // returns at most 50 rows in no stated order.
            String sql = "select u.* from (select distinct item_id from uanalytics_header where item_id not null) uh, uanalytics_table as u "+
                    "where uh.item_id = u.item_id and u.uid = ? and u.send_flag = 0 and " +
                    "(strftime('%s', 'now') - strftime('%s', u.timedate) < " + seconds + ") limit 0, "+50;
            // A null or empty uid is bound as the empty string, so only rows stored with an empty
            // uid match.
            cursor = db.rawQuery(sql, new String[]{TextUtils.isEmpty(uid) ? "" : uid});

            while (cursor.moveToNext()) {
                DataItem item = new DataItem();
                item.setItemId(cursor.getInt(cursor.getColumnIndex("item_id")));
                item.setSession(cursor.getLong(cursor.getColumnIndex("session")));
                item.setContentData(cursor.getBlob(cursor.getColumnIndex("contentdata")));
                item.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                item.setCmd(cursor.getInt(cursor.getColumnIndex("cmd")));
                item.setSendFlag(cursor.getInt(cursor.getColumnIndex("send_flag")));

                // One extra query per event loads its headers, and that cursor is closed before
                // the next event is read.
                Cursor headerCursor = db.query("uanalytics_header", null, "item_id = ?",
                        new String[]{String.valueOf(item.getItemId())}, null, null, null);

                List<EventHeader> headers = new ArrayList<>(headerCursor.getCount());
                while (headerCursor.moveToNext()) {
                    EventHeader header = new EventHeader();
                    header.setHeadId(headerCursor.getInt(headerCursor.getColumnIndex("header_id")));
                    header.setItemId(headerCursor.getInt(headerCursor.getColumnIndex("item_id")));
                    header.setKey(headerCursor.getString(headerCursor.getColumnIndex("key")));
                    header.setValue(headerCursor.getString(headerCursor.getColumnIndex("value")));
                    headers.add(header);
                }

                item.setHeaders(headers);
                headerCursor.close();
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the item counter advances, and past the limit uanalytics_table is dropped
            // and recreated. The method still returns any rows read before the error.
            if (itemErrorCount++ > MAX_ERROR_COUNT) {
                resetTable("uanalytics_table");
                itemErrorCount = 0;
            }
        } finally {
            closeCursor(cursor);
        }
        return items;
    }

    /**
     * 获取含无header的数据
     *
     * @return list
     */
    public ArrayList<DataItem> getEventsWithoutHeaders(String uid) {
        ArrayList<DataItem> itemList = new ArrayList<>();
        int expireTimeDays = AnalyticsConfig.getInstance().getConfig().getExpireTime(); // 过期天数
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            int seconds = daysToSeconds(expireTimeDays);
            // Complement of getEventsWithHeaders: unsent, unexpired rows of this uid whose item_id
            // has no header. The not-null filter keeps NULL out of the NOT IN list, because a NULL
            // there would make NOT IN match no row.
            String sql = "select u.* from uanalytics_table as u "+
                    "where u.item_id not in (select distinct item_id from uanalytics_header where item_id not null) and u.uid = ? and u.send_flag = 0 and " +
                    "(strftime('%s', 'now') - strftime('%s', u.timedate) < " + seconds + ") limit 0, "+50;
            cursor = db.rawQuery(sql, new String[]{TextUtils.isEmpty(uid) ? "" : uid});

            while (cursor.moveToNext()) {
                DataItem item = new DataItem();
                item.setItemId(cursor.getInt(cursor.getColumnIndex("item_id")));
                item.setSession(cursor.getLong(cursor.getColumnIndex("session")));
                item.setContentData(cursor.getBlob(cursor.getColumnIndex("contentdata")));
                item.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                item.setCmd(cursor.getInt(cursor.getColumnIndex("cmd")));
                item.setSendFlag(cursor.getInt(cursor.getColumnIndex("send_flag")));
                itemList.add(item);
            }

            //按session排序
            Collections.sort(itemList, (o1, o2) -> Long.compare(o1.getSession(), o2.getSession()));
        } catch (Exception e) {
            uSDKLogger.warn("Find event by user error", e);
            if (itemErrorCount++ > MAX_ERROR_COUNT) {
                resetTable("uanalytics_table");
                itemErrorCount = 0;
            }
        } finally {
            closeCursor(cursor);
        }
        return itemList;
    }

    /**
     * 拿到上报的足迹
     *
     * @param businessId 业务id
     * @return list
     */
    public synchronized ArrayList<TraceItem> getTraces(String businessId) {
        ArrayList<TraceItem> itemList = new ArrayList<>();
        Cursor cursor = null;
        try {
            int expireTimeDays = AnalyticsConfig.getInstance().getConfig().getExpireTime();
            // Same cutoff as deleteExpiredTraces. Only traces newer than it are returned, ordered
            // by id, at most 50.
            long expireTime = System.currentTimeMillis() - expireTimeDays * 86400000L;
            uSDKLogger.debug("Database: expireMillis expireMillis = %d, days = %d", expireTime, expireTimeDays);

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("trace", null,
                    "b_id=? and timestamp > ?",
                    new String[]{businessId, String.valueOf(expireTime)}, null, null, "id", "50");
            while (cursor.moveToNext()) {
                TraceItem item = new TraceItem();
                item.setContent(cursor.getBlob(cursor.getColumnIndex("trace_content")));
                item.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                item.setId(cursor.getInt(cursor.getColumnIndex("id")));
                item.setBusinessId(cursor.getString(cursor.getColumnIndex("b_id")));
                itemList.add(item);
            }
        } catch (Exception e) {
            uSDKLogger.warn("getTraceList excp", e);
            if (traceErrorCount++ > MAX_ERROR_COUNT) {
                resetTable("trace");
                traceErrorCount = 0;
            }
        } finally {
            closeCursor(cursor);
        }
        return itemList;
    }

    /**
     * 获取全部userId的list
     *
     * @return ArrayList<String>
     */
    public synchronized ArrayList<String> getUserIds() {
        ArrayList<String> users = new ArrayList<>();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Distinct uid values across all event rows, sent or not, ordered by uid.
            cursor = db.query(true, "uanalytics_table", new String[]{"uid"}, null, null, null, null, "uid", null);
            while (cursor.moveToNext()) {
                String user = cursor.getString(cursor.getColumnIndex("uid"));
                users.add(user);
            }
        } catch (Exception e) {
            uSDKLogger.warn("getUserList excp", e);
            if (itemErrorCount++ > MAX_ERROR_COUNT) {
                resetTable("uanalytics_table");
                itemErrorCount = 0;
            }
        } finally {
            closeCursor(cursor);
        }
        return users;
    }

    /**
     * 拿出所有bid
     *
     * @return ArrayList<String>
     */
    public synchronized ArrayList<String> getBusinessIds() {
        ArrayList<String> bids = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Distinct business ids across the whole trace table, ordered by b_id.
            cursor = db.query(true, "trace", new String[]{"b_id"}, null, null, null, null, "b_id", null);
            while (cursor.moveToNext()) {
                String bid = cursor.getString(cursor.getColumnIndex("b_id"));
                bids.add(bid);
            }
        } catch (Exception e) {
            uSDKLogger.warn("getTraceBIdList error", e);
            if (traceErrorCount++ > MAX_ERROR_COUNT) {
                resetTable("trace");
                traceErrorCount = 0;
            }
        } finally {
            closeCursor(cursor);
        }
        return bids;
    }

    /**
     * Null-tolerant close. A failure is logged rather than thrown, so it cannot replace the
     * method's result.
     */
    private static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (RuntimeException e) {
                uSDKLogger.logException("Close cursor", e);
            } catch (Exception ignore) {

            }
        }
    }

    /**
     * Ends the caller's transaction, which commits only if setTransactionSuccessful ran and
     * otherwise rolls back. db is null when getWritableDatabase itself failed.
     */
    private static void endTransaction(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.endTransaction();
            } catch (Exception e) {
                uSDKLogger.logException("submit transaction", e);
            }
        }
    }

    /**
     * Drops the table, then calls the helper's onCreate on the same database. Errors are only
     * logged.
     */
    private void resetTable(String table) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("DROP TABLE IF EXISTS " + table);
            dbHelper.onCreate(db);
        } catch (Exception e) {
            uSDKLogger.logException("terrible situation database reset error!!!", e);
        }
    }

    /**
     * Converts days to seconds in int arithmetic: 7 gives 604800. Results fit in int only up to
     * 24855 days.
     */
    private int daysToSeconds(int days) {
        return 24 * 60 * 60 * days;
    }
}
