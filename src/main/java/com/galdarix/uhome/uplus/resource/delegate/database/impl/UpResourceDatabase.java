/*
 * Keeps resource rows, query conditions and the relations linking them in SQLite, and mirrors all
 * three in in-memory caches that most lookups try before falling back to SQL. The constructor
 * fills the condition, relation and resource caches from the tables. Each later write changes the
 * table and then adjusts the matching cache, while lookups return cached entries whenever they
 * find any. Nearly every database access runs through atomicOperate, which takes one shared
 * ReentrantLock for up to 2500 ms, wraps the work in a transaction and returns a caller-supplied
 * default on timeout or on any thrown error. Resource rows with status "1" are kept out of the
 * resource cache and out of several queries.
 */
package com.galdarix.uhome.uplus.resource.delegate.database.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.delegate.database.UpDatabaseDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceQuery;
import com.galdarix.uhome.uplus.resource.domain.UpResourceRelation;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 数据库操作
 */
public class UpResourceDatabase implements UpDatabaseDelegate, UpResourceDatabaseTables {
    // 表关于记录Resource的缓存
    private final ConcurrentHashMap<String, List<UpResourceInfo>> tableResourceCacheList;
    /**
     * Cached ur_conditions rows. searchAllCondition fills this list once, and the insert, update
     * and delete methods keep it in step afterwards. The copy-on-write list lets a thread iterate
     * it while another thread changes it.
     */
    private final List<UpResourceQuery> tableConditionCache;
    /**
     * Cached ur_relations rows, each pairing a condition id with a resource id.
     * getResourceListInCache and insertRelation read this list to avoid SQL.
     */
    private final List<UpResourceRelation> tableRelationCache;

    /**
     * Opens the database file. emptyAllData calls its doDelete and then its onCreate inside one
     * transaction.
     */
    private final UpResourceSQLiteOpenHelper sqliteOpenHelper;
    /**
     * Serialises all atomicOperate work. Because the lock is reentrant, an operation can call
     * searchResourceBySelection, which takes the lock again on the same thread, without blocking
     * itself.
     */
    private final Lock lock;

    public UpResourceDatabase(Context context, final String databaseName) {
        tableResourceCacheList = new ConcurrentHashMap<>();
        tableConditionCache = new CopyOnWriteArrayList<>();
        tableRelationCache = new CopyOnWriteArrayList<>();
        sqliteOpenHelper = new UpResourceSQLiteOpenHelper(context, databaseName);
        // The lock must exist before the three loading calls below, because each of them runs
        // through atomicOperate.
        lock = new ReentrantLock();
        // Conditions and relations load first; the non-deleted resources are then grouped into
        // tableResourceCacheList.
        searchAllCondition();
        searchAllRelation();
        readAllResourceInfoFromDatabase();
    }

    /**
     * The caches are emptied before the database step and regardless of how it ends. A false
     * return, from a lock timeout or an error, therefore still leaves them empty.
     */
    @Override
    public boolean emptyAllData() {
        tableResourceCacheList.clear();
        tableConditionCache.clear();
        tableRelationCache.clear();
        return atomicOperate(new UpResourceDatabaseOperation<Boolean>() {
            @Override
            public Boolean operate(SQLiteDatabase db) throws Exception {
                // doDelete and onCreate run in the same transaction, so the tables come back
                // recreated and empty. If either call throws, the transaction is not marked
                // successful.
                sqliteOpenHelper.doDelete(db);
                sqliteOpenHelper.onCreate(db);
                return true;
            }
        }, false);
    }

    /**
     * Starts a transaction on the writable database directly, without taking the lock.
     * atomicOperate calls made before endTransaction open nested transactions inside this one.
     */
    @Override
    public void beginTransaction() {
        sqliteOpenHelper.getWritableDatabase().beginTransaction();
    }

    /**
     * Marks the transaction opened by beginTransaction, so that endTransaction commits it instead
     * of rolling it back.
     */
    @Override
    public void setTransactionSuccessful() {
        sqliteOpenHelper.getWritableDatabase().setTransactionSuccessful();
    }

    /**
     * Closes the outer transaction. It commits only if setTransactionSuccessful was called after
     * beginTransaction.
     */
    @Override
    public void endTransaction() {
        sqliteOpenHelper.getWritableDatabase().endTransaction();
    }

    @Override
    public void batchDeleteRelation(final List<Long> resourceIds) {
        if (resourceIds == null || resourceIds.isEmpty()) {
            return;
        }
        atomicOperate(new UpResourceDatabaseOperation<Boolean>() {

            @Override
            public Boolean operate(SQLiteDatabase db) throws Exception {
                // Joins the ids into a comma list, e.g. [3, 7, 9] becomes "3, 7, 9"; no separator
                // follows the last element. The early return above means an empty "in ( )" is
                // never built.
                StringBuffer resources = new StringBuffer();
                int size = resourceIds.size();
                for (int i = 0; i < size; i++) {
                    Long resourceId = resourceIds.get(i);
                    resources.append(resourceId);
                    if (i != size -1) {
                        resources.append(", ");
                    }
                }
                // Drops every relation row that points at a listed resource. The cache then loses
                // the same entries, matched through List.contains, that is by equals on the
                // resource id.
                db.execSQL("DELETE from ur_relations WHERE m_resource_id in ( " + resources.toString() + " )");
                List<UpResourceRelation> delList = new ArrayList<>();
                for (UpResourceRelation ur : tableRelationCache) {
                    if (resourceIds.contains(ur.getResourceId())) {
                        delList.add(ur);
                    }
                }
                // Matches are collected first and removed in one call, so the copy-on-write list
                // is rebuilt once rather than once per match.
                tableRelationCache.removeAll(delList);
                return true;
            }
        }, false);
    }

    @Override
    public void batchDeleteResourceInfo(final List<UpResourceInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        atomicOperate(new UpResourceDatabaseOperation<Boolean>() {

            @Override
            public Boolean operate(SQLiteDatabase db) throws Exception {
                // One statement deletes every listed row by id, using getResourceIds. The same ids
                // are then removed from every cached type_name list.
                db.execSQL("DELETE from ur_resources WHERE r_id in ( " + getResourceIds(list).toString() + " )");
                List<Long> ids = new ArrayList<>();
                for (UpResourceInfo item : list) {
                    ids.add(item.getId());
                }
                // The key set of a ConcurrentHashMap can be walked while entries are removed or
                // replaced. The map stores no null values, so a null here only means the key
                // vanished meanwhile, and the key is dropped.
                for (String tableName : ((AbstractMap<String, List<UpResourceInfo>>) tableResourceCacheList).keySet()) {
                    List<UpResourceInfo> cache = tableResourceCacheList.get(tableName);
                    if (cache == null) {
                        tableResourceCacheList.remove(tableName);
                        continue;
                    }
                    List<UpResourceInfo> temp = new ArrayList<>();
                    for (UpResourceInfo info : cache) {
                        if (ids.contains(info.getId())) {
                            temp.add(info);
                        }
                    }
                    if (!temp.isEmpty()) {
                        cache.removeAll(temp);
                        // The list stored back is the one already held under this key, so the
                        // mapping itself does not change.
                        tableResourceCacheList.put(tableName, cache);
                    }
                }
                return true;
            }
        }, false);
    }

    /**
     * Null or empty input returns null, unlike the empty list returned when the lock or the query
     * fails. The id list is built before the lock is taken.
     */
    @Override
    public List<UpResourceQuery> batchSearchResourceQuery(List<UpResourceInfo> resourceList) {
        if (resourceList == null || resourceList.isEmpty()) {
            return null;
        }
        final StringBuffer resourceIds = getResourceIds(resourceList);
        return atomicOperate(new UpResourceDatabaseOperation<List<UpResourceQuery>>() {
            @Override
            public List<UpResourceQuery> operate(SQLiteDatabase db) throws Exception {
                // The inner select yields one condition id per relation row of the given
                // resources, and the left join attaches the condition row. A condition shared by
                // two resources therefore comes back twice, and an id with no ur_conditions row
                // gives null columns.
                final String sql = "SELECT C.* FROM (SELECT m_condition_id"
                    + " FROM ur_relations WHERE m_resource_id IN (" + resourceIds.toString() + ")) AS M"
                    + " LEFT JOIN ur_conditions AS C"
                    + " ON M.m_condition_id = C.c_id";
                UpResourceLog.logger().info("batchSearchResourceQuery sql=" + sql);
                final Cursor cs = db.rawQuery(sql, null);
                return UpResourceCursorHelper.toConditionList(cs);
            }
        }, new CopyOnWriteArrayList<UpResourceQuery>());
    }

    /**
     * Renders resource ids for an SQL IN list, e.g. "12, 15"; a single element has no comma.
     */
    private StringBuffer getResourceIds(List<UpResourceInfo> resourceList) {
        StringBuffer resourceIds = new StringBuffer();
        int size = resourceList.size();
        for (int i = 0; i < size; i++) {
            UpResourceInfo info = resourceList.get(i);
            resourceIds.append(info.getId());
            if (i != size -1) {
                resourceIds.append(", ");
            }
        }
        UpResourceLog.logger().info("getResourceIds=" + resourceIds.toString());
        return resourceIds;
    }

    /**
     * A non-empty cache is returned as the live list itself, so callers see its later changes.
     */
    @Override
    public List<UpResourceRelation> searchAllRelation() {
        if (!tableRelationCache.isEmpty()) {
            return tableRelationCache;
        }
        List<UpResourceRelation> relations = atomicOperate(new UpResourceDatabaseOperation<List<UpResourceRelation>>() {
            @Override
            public List<UpResourceRelation> operate(SQLiteDatabase db) throws Exception {
                Cursor cs = db.query("ur_relations", null, null, null, null, null, null);
                return UpResourceCursorHelper.toUpResourceRelationList(cs);
            }
        }, new CopyOnWriteArrayList<UpResourceRelation>());
        if (relations == null) {
            return null;
        }
        // addAll returns true only when at least one row was read. In that case the cache is
        // returned; otherwise the freshly read empty list is returned. An empty cache means the
        // next call queries the table again.
        boolean added = tableRelationCache.addAll(relations);
        // Logs every cached relation at error level.
        for (UpResourceRelation ur : tableRelationCache) {
            if (ur != null) {
                UpResourceLog.logger().error("tableRelationCache --- condition = {}, resource = {}", ur.getConditionId(), ur.getResourceId());
            }
        }
        if (added) {
            return tableRelationCache;
        }
        return relations;
    }

    /**
     * Same shape as searchAllRelation, applied to ur_conditions and tableConditionCache.
     */
    @Override
    public List<UpResourceQuery> searchAllCondition() {
        if (!tableConditionCache.isEmpty()) {
            return tableConditionCache;
        }
        List<UpResourceQuery> queries = atomicOperate(new UpResourceDatabaseOperation<List<UpResourceQuery>>() {
            @Override
            public List<UpResourceQuery> operate(SQLiteDatabase db) throws Exception {
                Cursor cs = db.query("ur_conditions", null, null, null, null, null, null);
                return UpResourceCursorHelper.toConditionList(cs);
            }
        }, new CopyOnWriteArrayList<UpResourceQuery>());
        if (queries == null) {
            return null;
        }
        // The cache is returned only when rows were added; an empty table yields the fresh empty
        // list instead.
        if (tableConditionCache.addAll(queries)) {
            return tableConditionCache;
        }
        return queries;
    }

    /**
     * Runs during construction. Rows are grouped under the key type + "_" + name: two rows of type
     * "plugin" and name "camera", with versions "1.0" and "1.1", both land in the list under
     * "plugin_camera".
     */
    private void readAllResourceInfoFromDatabase() {
        //去掉已经删除的资源
        List<UpResourceInfo> list = searchResourceBySelection("r_resStatus<>?", new String[] {"1"});
        if (list == null) {
            return;
        }
        for (UpResourceInfo info : list) {
            String tableName = info.getType() + "_" + info.getName();
            List<UpResourceInfo> cache = tableResourceCacheList.get(tableName);
            // The first row of a key creates a new copy-on-write list, which is stored by the put
            // below; later rows append to the stored list.
            if (cache == null) {
                cache = new CopyOnWriteArrayList<>();
            }
            cache.add(info);
            tableResourceCacheList.put(tableName, cache);
        }
    }

    @Override
    public boolean insertResourceQuery(final UpResourceQuery query) {
        return atomicOperate(new UpResourceDatabaseOperation<Boolean>() {
            @Override
            public Boolean operate(SQLiteDatabase db) throws Exception {
                // After the insert, rows with the same app version, condition and fromFunc are
                // read back, so the cached entry carries the id the database assigned. This lookup
                // runs whatever the insert returned, and only its first row is cached.
                ContentValues contentValues = UpResourceCursorHelper.getConditionValues(query);
                boolean result = db.insert("ur_conditions", null, contentValues) != -1;
                Cursor cs = db.query("ur_conditions", null, "c_app_version=? AND c_condition=? AND c_from_func=?",
                        new String[]{query.getAppVersion(), query.getCondition(), Integer.toString(query.getFromFunc())}, null, null, null);
                List<UpResourceQuery> allCondition = UpResourceCursorHelper.toConditionList(cs);
                if (!allCondition.isEmpty()) {
                    tableConditionCache.add(allCondition.get(0));
                }
                return result;
            }
        }, false);
    }


    /**
     * Without an id, the condition is matched on app version, condition text and fromFunc; with an
     * id, on c_id alone. A null query throws here.
     */
    @Override
    public boolean deleteResourceQuery(UpResourceQuery query) {
        if (query.getId() == null) {
            return deleteResourceQuery(query.getAppVersion(), query.getCondition(), query.getFromFunc());
        }
        return deleteResourceQuery(query.getId());
    }

    private boolean deleteResourceQuery(Long conditionId) {
        if (conditionId == null) {
            return false;
        }

        boolean result = atomicDelete("ur_conditions", "c_id=?", new String[]{conditionId.toString()});
        // The cache is changed only when the delete removed at least one row, so a delete that
        // matched nothing leaves the cached entry in place.
        if (result) {
            //更新缓存
            List<UpResourceQuery> delList = new ArrayList<>();
            for (UpResourceQuery q : tableConditionCache) {
                if (q == null) {
                    continue;
                }
                if (conditionId.equals(q.getId())) {
                    delList.add(q);
                }
            }
            tableConditionCache.removeAll(delList);
        }
        return result;
    }

    private boolean deleteResourceQuery(String appVersion, String condition, int fromFunc) {
        // Both strings must be non-null, because they become selection arguments and are compared
        // with equals below.
        if (appVersion == null || condition == null) {
            return false;
        }
        boolean result = atomicDelete("ur_conditions", "c_app_version=? AND c_condition=? AND c_from_func=?", new String[]{appVersion, condition, Integer.toString(fromFunc)});
        if (result) {
            //更新缓存
            List<UpResourceQuery> delList = new ArrayList<>();
            for (UpResourceQuery q : tableConditionCache) {
                if (q == null) {
                    continue;
                }
                if (appVersion.equals(q.getAppVersion()) && condition.equals(q.getCondition()) && fromFunc == q.getFromFunc()) {
                    delList.add(q);
                }
            }
            tableConditionCache.removeAll(delList);
        }
        return result;
    }

    /**
     * Removes matching conditions from the cache only; ur_conditions is left as is. Returns true
     * even when nothing matched.
     */
    @Override
    public boolean deleteResourceQueryCache(UpResourceQuery query) {
        if (query == null || query.getAppVersion() == null || query.getCondition() == null) {
            return false;
        }
        String appVersion = query.getAppVersion();
        String condition = query.getCondition();
        int fromFunc = query.getFromFunc();

        List<UpResourceQuery> delList = new ArrayList<>();
        for (UpResourceQuery q : tableConditionCache) {
            if (q == null) {
                continue;
            }
            if (appVersion.equals(q.getAppVersion()) && condition.equals(q.getCondition()) && fromFunc == q.getFromFunc()) {
                delList.add(q);
            }
        }
        tableConditionCache.removeAll(delList);
        return true;
    }


    @Override
    public boolean updateResourceQuery(final UpResourceQuery query) {
        return atomicOperate(new UpResourceDatabaseOperation<Boolean>() {
            @Override
            public Boolean operate(SQLiteDatabase db) throws Exception {
                // A null id makes toString throw inside the operation; atomicOperate catches this
                // and returns false. Cached entries with the same id are overwritten field by
                // field whatever the update returned, so objects already held by callers change
                // too.
                boolean result = db.update("ur_conditions", UpResourceCursorHelper.getConditionValues(query), "c_id=?", new String[]{query.getId().toString()}) > 0;
                for (int i = 0; i < tableConditionCache.size(); i++) {
                    UpResourceQuery resourceQuery = tableConditionCache.get(i);
                    if (resourceQuery != null && resourceQuery.getId() != null && resourceQuery.getId().equals(query.getId())) {
                        resourceQuery.setAppVersion(query.getAppVersion());
                        resourceQuery.setCondition(query.getCondition());
                        resourceQuery.setFromFunc(query.getFromFunc());
                        resourceQuery.setCreateTime(query.getCreateTime());
                        resourceQuery.setUpdateTime(query.getUpdateTime());
                    }
                }
                return result;
            }
        }, false);
    }

    @Override
    public UpResourceQuery searchResourceQuery(final int fromFunc, final String appVersion, final String condition) {
        if (appVersion == null || condition == null) {
            return null;
        }
        UpResourceLog.logger().error("searchResourceQuery fromFunc:{}, appVersion:{}, condition:{}", fromFunc, appVersion, condition);
        // Scans the cache while holding the list's monitor; the first cached match is returned and
        // the database is not consulted.
        synchronized (tableConditionCache) {
            List<UpResourceQuery> conditions = new ArrayList<>();
            for (UpResourceQuery q : tableConditionCache) {
                if (q == null) {
                    continue;
                }
                if (appVersion.equals(q.getAppVersion())
                        && condition.equals(q.getCondition())
                        && fromFunc == q.getFromFunc()) {
                    conditions.add(q);
                }
            }
            if (!conditions.isEmpty()) {
                UpResourceLog.logger().error("searchResourceQuery from cache result:{}", conditions);
                return conditions.get(0);
            }
        }
        // On a cache miss the table is queried, but the row found is not added to the cache. A
        // failed lookup returns null.
        return atomicOperate(new UpResourceDatabaseOperation<UpResourceQuery>() {
            @Override
            public UpResourceQuery operate(SQLiteDatabase db) throws Exception {
                Cursor cs = db.query("ur_conditions", null, "c_app_version=? AND c_condition=? AND c_from_func=?", new String[]{appVersion, condition, Integer.toString(fromFunc)}, null, null, null);
                List<UpResourceQuery> conditionList = UpResourceCursorHelper.toConditionList(cs);
                UpResourceLog.logger().error("searchResourceQuery from db result:{}", conditionList);
                return conditionList.isEmpty() ? null : conditionList.get(0);
            }
        }, null);
    }

    @Override
    public boolean insertResourceInfo(final UpResourceInfo info) {
        return atomicOperate(new UpResourceDatabaseOperation<Boolean>() {
            @Override
            public Boolean operate(SQLiteDatabase db) throws Exception {
                // After the insert, rows with the same name, type and version are read back
                // through searchResourceBySelection. That call re-enters the lock already held by
                // this operation and nests its own transaction.
                boolean result = db.insert("ur_resources", null, UpResourceCursorHelper.getResourceValues(info)) != -1;
                String selection = "r_name=? AND r_type=? AND r_version=?";
                String[] selectionArgs = new String[]{info.getName(), info.getType(), info.getVersion()};
                List<UpResourceInfo> list = searchResourceBySelection(selection, selectionArgs);
                if (list == null) {
                    return result;
                }

                if (list.isEmpty()) {
                    return result;
                }

                String tableName = info.getType() + "_" + info.getName();
                List<UpResourceInfo> cache = tableResourceCacheList.get(tableName);
                if (cache == null) {
                    cache = new CopyOnWriteArrayList<>();
                }

                // The copy-on-write set drops rows that are equal to one another before they are
                // appended, and rows with status "1" are skipped.
                Set copySet = new CopyOnWriteArraySet(list);
                Iterator it = copySet.iterator();
                while (it.hasNext()) {
                    UpResourceInfo itemInfo = (UpResourceInfo) it.next();
                    if ("1".equals(itemInfo.getResStatus())) {
                        continue;
                    }
                    cache.add(itemInfo);
                }
                tableResourceCacheList.put(tableName, cache);
                return result;
            }
        }, false);
    }

    /**
     * A resource without an id is deleted by name, type and version; otherwise it is deleted by
     * r_id. A null info throws here.
     */
    @Override
    public boolean deleteResourceInfo(UpResourceInfo info) {
        if (info.getId() == null) {
            return deleteResource(info.getName(), info.getType(), info.getVersion());
        }
        return deleteResource(info.getId());
    }

    private boolean deleteResource(Long resourceId) {
        // Cached entries are removed before the database delete and regardless of its result.
        // Lists created in this class are CopyOnWriteArrayList, whose iterator reads a snapshot,
        // so calling remove inside the loop does not disturb the iteration.
        synchronized (tableResourceCacheList) {
            for (List<UpResourceInfo> cs : tableResourceCacheList.values()) {
                if (cs == null) {
                    continue;
                }
                for (UpResourceInfo c : cs) {
                    if (c == null || c.getId() == null) {
                        continue;
                    }
                    if (c.getId().equals(resourceId)) {
                        cs.remove(c);
                    }
                }
            }
        }
        return atomicDelete("ur_resources", "r_id=?", new String[]{resourceId.toString()});
    }

    private boolean deleteResource(String name, String type, String version) {
        synchronized (tableResourceCacheList) {
            // Only the list under type + "_" + name, e.g. "plugin_camera", is searched, and every
            // entry with the given version is removed from it.
            String tableName = type + "_" + name;
            List<UpResourceInfo> cs = tableResourceCacheList.get(tableName);
            if (cs != null) {
                for (UpResourceInfo c : cs) {
                    if (c == null || c.getVersion() == null) {
                        continue;
                    }
                    if (c.getVersion().equals(version)) {
                        cs.remove(c);
                    }
                }
            }
        }
        return atomicDelete("ur_resources", "r_name=? AND r_type=? AND r_version=?", new String[]{name, type, version});
    }

    @Override
    public boolean updateResourceInfo(final UpResourceInfo info) {
        return atomicOperate(new UpResourceDatabaseOperation<Boolean>() {
            @Override
            public Boolean operate(SQLiteDatabase db) throws Exception {
                // A null id is passed as an empty string, so the update call still runs instead of
                // throwing.
                boolean result = db.update("ur_resources", UpResourceCursorHelper.getResourceValues(info), "r_id=?", new String[]{info.getId() == null ? "" : info.getId().toString()}) > 0;
                if (result) {
                    String tableName = info.getType() + "_" + info.getName();
                    List<UpResourceInfo> cache = tableResourceCacheList.get(tableName);
                    if (cache == null) {
                        cache = new CopyOnWriteArrayList<>();
                    }
                    // Status "1" removes the equal entry from the key's list. Otherwise the last
                    // equal entry is replaced at its own index, which keeps the order: [a, b, c]
                    // with info equal to b becomes [a, info, c]. When no entry is equal, info is
                    // appended.
                    if ("1".equals(info.getResStatus())) {
                        cache.remove(info);
                    } else {
                        int index = cache.lastIndexOf(info);
                        if (index < 0) {
                            cache.add(info);
                        } else {
                            cache.remove(index);
                            cache.add(index, info);
                        }
                    }
                    // Storing the list back makes a newly created list reachable under its key.
                    tableResourceCacheList.put(tableName, cache);
                }
                return result;
            }
        }, false);
    }

    @Override
    public UpResourceInfo searchResourceInfo(final String type, final String name, final String version) {
        String tableName = type + "_" + name;
        UpResourceInfo res = null;
        List<UpResourceInfo> list = tableResourceCacheList.get(tableName);
        if (list != null && !list.isEmpty()) {
            // The loop does not stop at a match, so when several entries share a version the last
            // one wins. Every cached entry reached here needs a non-null version.
            for (UpResourceInfo resourceInfo : list) {
                if (resourceInfo.getVersion().equals(version)) {
                    res = resourceInfo;
                }
            }
        }

        if (res != null) {
            return res;
        }

        // On a cache miss the query excludes status "1" and returns the first row, or null. The
        // row is not cached.
        return atomicOperate(new UpResourceDatabaseOperation<UpResourceInfo>() {
            @Override
            public UpResourceInfo operate(SQLiteDatabase db) throws Exception {
                String selection = "r_name=? AND r_type=? AND r_version=? AND r_resStatus<>?";
                String[] selectionArgs = new String[]{name, type, version, "1"};
                List<UpResourceInfo> list = searchResourceBySelection(selection, selectionArgs);
                if (list == null || list.isEmpty()) {
                    return null;
                }
                return list.get(0);
            }
        }, null);
    }

    @Override
    public List<UpResourceInfo> searchResourceList(String type, String name) {
        UpResourceLog.logger().error("searchResourceList UpResourceQuery type = {}, name = {} ", type, name);
        String tableName = type + "_" + name;
        // A non-empty cached list is returned directly. Java string concatenation turns a null
        // type or name into "null" inside the key.
        List<UpResourceInfo> info = tableResourceCacheList.get(tableName);
        if (info != null && !info.isEmpty()) {
            UpResourceLog.logger().error("searchResourceList from cache list:{}", info);
            return info;
        }

        //去掉已经删除的资源
        String selection = appendResourceSelection(null, "r_resStatus<>?");
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add("1");
        if (type != null) {
            selection = appendResourceSelection(selection, "r_type=?");
            selectionArgs.add(type);
        }
        if (UpResourceHelper.isNotBlank(name)) {
            selection = appendResourceSelection(selection, "r_name=?");
            selectionArgs.add(name);
        }
        // The database result is returned without being stored in the cache.
        final List<UpResourceInfo> list = searchResourceBySelection(selection, selectionArgs.toArray(new String[0]));
        UpResourceLog.logger().error("searchResourceList from db list:{}", list);
        return list;
    }

    @Override
    public List<UpResourceInfo> searchResourceList(final UpResourceQuery query) {
        // Relations are keyed by condition id, so a query without an id returns null.
        if (query == null || query.getId() == null) {
            return null;
        }
        UpResourceLog.logger().error("searchResourceList UpResourceQuery query = {}, queryId = {} ", query, query.getId());
        // An empty cache result falls back to a join of ur_resources and ur_relations on
        // r_id=m_resource_id, which again leaves out status 1. The default is an empty list.
        List<UpResourceInfo> cacheInfo = getResourceListInCache(query.getId());
        if (!cacheInfo.isEmpty()) {
            UpResourceLog.logger().error("searchResourceList from cache result:{}", cacheInfo);
            return cacheInfo;
        }
        return atomicOperate(new UpResourceDatabaseOperation<List<UpResourceInfo>>() {
            @Override
            public List<UpResourceInfo> operate(SQLiteDatabase db) throws Exception {
                Cursor cs = db.rawQuery("SELECT * FROM ur_resources, ur_relations"
                        + " WHERE m_condition_id=?"
                        + " AND r_id=m_resource_id"
                        + " AND r_resStatus <> 1;"
                        , new String[]{query.getId().toString()});
                List<UpResourceInfo> list = UpResourceCursorHelper.toResourceList(cs);
                UpResourceLog.logger().error("searchResourceList from db result:{}", list);
                return list;
            }
        }, new CopyOnWriteArrayList<UpResourceInfo>());
    }

    /**
     * Gathers the resource ids related to the condition, flattens all cached lists, and keeps the
     * entries whose id is among them. Relations (5,12) and (5,15) with cached ids 12, 13 and 15
     * give entries 12 and 15, in map iteration order. Each relation must have a non-null condition
     * id.
     */
    private List<UpResourceInfo> getResourceListInCache(Long conditionId) {
        List<Long> resourceIds = new ArrayList<>();
        for (UpResourceRelation relation : tableRelationCache) {
            if (relation.getConditionId().equals(conditionId)) {
                resourceIds.add(relation.getResourceId());
            }
        }

        List<UpResourceInfo> totalResource = new ArrayList<>();
        for (List<UpResourceInfo> list : tableResourceCacheList.values()) {
            if (list == null || list.isEmpty()) {
                continue;
            }
            totalResource.addAll(list);
        }

        List<UpResourceInfo> result = new ArrayList<>();
        for (UpResourceInfo res : totalResource) {
            if (resourceIds.contains(res.getId())) {
                result.add(res);
            }
        }
        return result;
    }

    /**
     * Joins clauses with AND. A null or blank selection yields model alone: (null, "r_type=?")
     * gives "r_type=?", and ("a=?", "b=?") gives "a=? AND b=?".
     */
    private String appendResourceSelection(String selection, String model) {
        String newSelection = model;
        if (!UpResourceHelper.isBlank(selection)) {
            newSelection = selection + " AND " + newSelection;
        }
        return newSelection;
    }

    /**
     * Queries ur_resources with an optional WHERE clause and bound arguments. A null result, a
     * lock timeout or an error all yield the fresh empty list, so this method never returns null.
     */
    private List<UpResourceInfo> searchResourceBySelection(final String selection, final String[] selectionArgs) {
        return atomicOperate(new UpResourceDatabaseOperation<List<UpResourceInfo>>() {
            @Override
            public List<UpResourceInfo> operate(SQLiteDatabase db) throws Exception {
                Cursor cs = db.query("ur_resources", null, selection, selectionArgs, null, null, null);
                return UpResourceCursorHelper.toResourceList(cs);
            }
        }, new CopyOnWriteArrayList<UpResourceInfo>());
    }

    @Override
    public boolean insertRelation(final UpResourceQuery query, final UpResourceInfo info) {
        // Both ids must be non-null. A pair already in the cache returns true with no database
        // access.
        List<UpResourceRelation> find = new ArrayList<>();
        for (UpResourceRelation relation : tableRelationCache) {
            if (relation == null) {
                continue;
            }
            if (query.getId().equals(relation.getConditionId()) && info.getId().equals(relation.getResourceId())) {
                find.add(relation);
            }
        }
        if (!find.isEmpty()) {
            return true;
        }
        boolean result = atomicOperate(new UpResourceDatabaseOperation<Boolean>() {
            @Override
            public Boolean operate(SQLiteDatabase db) throws Exception {
                boolean flag = false;
                // A pair that exists in the table but not in the cache counts as success, and is
                // then added to the cache below.
                Cursor cursor = db.query("ur_relations", null, "m_condition_id=? AND m_resource_id=? "
                        , new String[]{query.getId().toString(), info.getId().toString()}, null, null, null);
                try {
                    if (cursor != null) {
                        flag = cursor.moveToNext();
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                if (flag) {
                    return true;
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put("m_condition_id", query.getId());
                contentValues.put("m_resource_id", info.getId());
                // insert returns -1 on failure; that becomes false and leaves the cache untouched.
                final long newId = db.insert("ur_relations", null, contentValues);
                if (newId != -1) {
                    return true;
                }
                return false;
            }
        }, false);
        if (!result) {
            return false;
        }

        // The cache receives a new relation object built from the two ids.
        UpResourceRelation relation = new UpResourceRelation();
        relation.setConditionId(query.getId());
        relation.setResourceId(info.getId());
        tableRelationCache.add(relation);

        UpResourceLog.logger().error("insertRelation ConditionId = {}, ResourceId = {}", relation.getConditionId(), relation.getResourceId());
        return true;
    }

    @Override
    public boolean deleteRelation(final UpResourceQuery query) {
        // Rows are counted first because atomicDelete reports false when zero rows are affected; a
        // condition with no relation rows skips the delete altogether.
        final String[] selectionArgs = new String[]{query.getId().toString()};
        boolean matching = atomicOperate(new UpResourceDatabaseOperation<Integer>() {
            @Override
            public Integer operate(SQLiteDatabase db) throws Exception {
                int matching = -1;
                // The count comes back as one row aliased matching_count. The value stays -1 only
                // if the cursor is null, and a failed lookup yields the default 0; both cases
                // count as nothing to delete.
                Cursor cursor = db.query("ur_relations", new String[] {"count(*) matching_count"}, "m_condition_id=?"
                        , selectionArgs, null, null, null);
                try {
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            matching = cursor.getInt(cursor.getColumnIndex("matching_count"));
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return matching;

            }
        }, 0) > 0;
        // result starts as true, so the no-rows case still clears this condition's cached
        // relations.
        boolean result = true;
        if (matching) {
            result = atomicDelete("ur_relations", "m_condition_id=?", selectionArgs);
        }
        if (result) {
            List<UpResourceRelation> delList = new ArrayList<>();
            for (UpResourceRelation relation : tableRelationCache) {
                if (query.getId().equals(relation.getConditionId())) {
                    delList.add(relation);
                }
            }
            tableRelationCache.removeAll(delList);
        } else {
            // When the delete fails, the condition is dropped from the condition cache instead,
            // and its relation entries stay cached.
            deleteResourceQueryCache(query);
        }
        return result;
    }

    @Override
    public boolean batchDeleteResourceQuery(final List<UpResourceQuery> uselessQueryList) {
        // An empty or null list counts as success.
        if (uselessQueryList == null || uselessQueryList.isEmpty()) {
            return true;
        }

        boolean result = atomicOperate(new UpResourceDatabaseOperation<Boolean>() {

            @Override
            public Boolean operate(SQLiteDatabase db) throws Exception {
                // Deletes every listed condition in one IN statement built by getQueryIds, then
                // removes the cached entries with the same ids. Returns false only on a lock
                // timeout or a thrown error.
                db.execSQL("DELETE from ur_conditions WHERE c_id in ( " + getQueryIds(uselessQueryList).toString() + " )");
                List<Long> ids = new ArrayList<>();
                for (UpResourceQuery item : uselessQueryList) {
                    ids.add(item.getId());
                }

                List<UpResourceQuery> delList = new ArrayList<>();
                for (UpResourceQuery q : tableConditionCache) {
                    if (q == null) {
                        continue;
                    }
                    if (ids.contains(q.getId())) {
                        delList.add(q);
                    }
                }
                tableConditionCache.removeAll(delList);
                return true;
            }
        }, false);
        return result;
    }

    @Override
    public List<UpResourceInfo> searchResourceListByStatus(final String resStatus, final String resourceType, final String resourceName, String resourceVer) {
        // Status is always the first clause. Type is added whenever it is non-null; name and
        // version only when they are not blank. ("0", "plugin", null, "2.0") gives "r_resStatus=?
        // AND r_type=? AND r_version=?" with the arguments ["0", "plugin", "2.0"]. This search
        // never reads the cache.
        String selection = appendResourceSelection(null, "r_resStatus=?");
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(resStatus);
        if (resourceType != null) {
            selection = appendResourceSelection(selection, "r_type=?");
            selectionArgs.add(resourceType);
        }
        if (UpResourceHelper.isNotBlank(resourceName)) {
            selection = appendResourceSelection(selection, "r_name=?");
            selectionArgs.add(resourceName);
        }
        if (UpResourceHelper.isNotBlank(resourceVer)) {
            selection = appendResourceSelection(selection, "r_version=?");
            selectionArgs.add(resourceVer);
        }
        return searchResourceBySelection(selection, selectionArgs.toArray(new String[0]));
    }


    /**
     * Uses the same "1, 2, 3" format as getResourceIds, applied to condition ids.
     */
    private StringBuffer getQueryIds(List<UpResourceQuery> uselessQueryList) {
        StringBuffer conditions = new StringBuffer();
        int size = uselessQueryList.size();
        for (int i = 0; i < size; i++) {
            UpResourceQuery info = uselessQueryList.get(i);
            conditions.append(info.getId());
            if (i != size -1) {
                conditions.append(", ");
            }
        }
        UpResourceLog.logger().info("getQueryIds =" + conditions.toString());
        return conditions;
    }

    private boolean atomicDelete(final String table, final String where, final String[] whereArgs) {
        return atomicOperate(new UpResourceDatabaseOperation<Boolean>() {

            @Override
            public Boolean operate(SQLiteDatabase database) throws Exception {
                // Success means at least one row was deleted. Deleting nothing, a lock timeout and
                // an error all return false.
                int affectRow = database.delete(table, where, whereArgs);
                UpResourceLog.logger().error("atomicDelete: {} -> {}", table, affectRow);
                return affectRow > 0;
            }
        }, false);
    }

    /**
     * Waits up to 2500 ms for the lock; an interrupt or a timeout returns defaultValue without
     * touching the database. Any Throwable from the operation is logged and skips
     * setTransactionSuccessful, so endTransaction rolls back and defaultValue is returned.
     */
    private <T> T atomicOperate(UpResourceDatabaseOperation<T> databaseOperation, T defaultValue) {
        SQLiteDatabase db = null;
        boolean tryLock;
        try {
            tryLock = lock.tryLock(2500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ex) {
            UpResourceLog.logger().error("tryLock throw InterruptedException " + ex.getMessage(), ex);
            return defaultValue;
        }
        if (!tryLock) {
            UpResourceLog.logger().error("tryLock == false. can't get the lock");
            return defaultValue;
        }
        try {
            db = sqliteOpenHelper.getWritableDatabase();
            db.beginTransaction();
            T result = databaseOperation.operate(db);
            // A null result keeps defaultValue, so a caller that passes a non-null default never
            // gets null back.
            if (result != null) {
                defaultValue = result;
            }
            db.setTransactionSuccessful();
        } catch (Throwable ex) {
            UpResourceLog.logger().error(ex.getMessage(), ex);
        } finally {
            // The lock is released before endTransaction commits or rolls back. An exception from
            // endTransaction is logged and not rethrown.
            lock.unlock();
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception ex) {
                    UpResourceLog.logger().error(ex.getMessage(), ex);
                }
            }
        }
        return defaultValue;
    }
}
