/*
 * Converts between domain objects and SQLite rows for the three tables. Resource info and query
 * conditions become ContentValues for writes; cursors over resource, condition and relation rows
 * become lists of domain objects. Flags are stored in mixed forms: hide-status-bar and take-off as
 * text "1"/"0", force-upgrade as integer 1/0. Rules are stored as JSON text, through a Gson built
 * when first needed and held only by a soft reference. Each to...List method reads every remaining
 * row and closes the cursor in a finally block; a null cursor gives an empty list.
 */
package com.galdarix.uhome.uplus.resource.delegate.database.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceQuery;
import com.galdarix.uhome.uplus.resource.domain.UpResourceRelation;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 数据库游标与ContentValues转换帮助类
 */
final class UpResourceCursorHelper implements UpResourceDatabaseTables{

    /**
     * Integer encoding used only for the force-upgrade column.
     */
    private static final int TRUE_BY_INT = 1;

    private static final int FALSE_BY_INT = 0;

    /**
     * A soft reference lets the garbage collector reclaim the Gson under memory pressure; getGson
     * then builds a new one.
     */
    private static SoftReference<Gson> gsonRef;

    /**
     * On the first call, or after the garbage collector has cleared the reference, this creates a
     * Gson, stores it and returns the local strong reference. That reference cannot be cleared
     * before the caller uses it.
     */
    private static Gson getGson() {
        if (gsonRef == null) {
            Gson gson = new Gson();
            gsonRef = new SoftReference<>(gson);
            return gson;
        }

        // Copies the reference into a local before the null check, so the object cannot vanish
        // between the check and the return.
        Gson gson = gsonRef.get();
        if (gson == null) {
            gson = new Gson();
            gsonRef = new SoftReference<>(gson);
        }
        return gson;
    }

    static ContentValues getResourceValues(UpResourceInfo resourceInfo) {
        // The id column is not written, so an insert gets its r_id from AUTOINCREMENT.
        ContentValues value = new ContentValues();
        value.put(UpResourceTable.CN_CREATE_TIME, resourceInfo.getCreateTime());
        value.put(UpResourceTable.CN_UPDATE_TIME, resourceInfo.getUpdateTime());
        value.put(UpResourceTable.CN_PATH, resourceInfo.getPath());
        value.put(UpResourceTable.CN_INDEX_PATH, resourceInfo.getIndexPath());
        value.put(UpResourceTable.CN_PRESET, resourceInfo.getPreset());
        value.put(UpResourceTable.CN_NAME, resourceInfo.getName());
        value.put(UpResourceTable.CN_TYPE, resourceInfo.getType());
        value.put(UpResourceTable.CN_VERSION, resourceInfo.getVersion());
        value.put(UpResourceTable.CN_SERVER_LATEST, resourceInfo.getServerLatest());
        value.put(UpResourceTable.CN_RESOURCE_TYPE, resourceInfo.getResourceType());
        value.put(UpResourceTable.CN_LINK, resourceInfo.getLink());
        value.put(UpResourceTable.CN_HASH, resourceInfo.getHashStr());
        value.put(UpResourceTable.CN_MODEL, resourceInfo.getModel());
        value.put(UpResourceTable.CN_TYPE_ID, resourceInfo.getTypeId());
        value.put(UpResourceTable.CN_PROD_NO, resourceInfo.getProdNo());
        value.put(UpResourceTable.CN_TYPE_NO, resourceInfo.getTypeCode());
        //隐藏状态栏
        value.put(UpResourceTable.CN_HIDE_STATUS_BAR, resourceInfo.isHideStatusBar() ? "1" : "0");

        // Null rules are stored as ""; toResourceList treats empty text as no rules and leaves
        // resRules unset.
        value.put(UpResourceTable.CN_RES_RULES, resourceInfo.getResRules() == null ? "" : getGson().toJson(resourceInfo.getResRules()));
        value.put(UpResourceTable.CN_FORCE_UPGRADE, resourceInfo.isForceUpgrade() ? TRUE_BY_INT : FALSE_BY_INT);
        // Every write from these values stores take-off as "0", so an insert or update made with
        // them clears any take-off mark already in the row.
        value.put(UpResourceTable.CN_RESOURCE_TAKE_OFF, "0");
        // A null or empty status is written as "0", the same as the column's default.
        value.put(UpResourceTable.CN_RES_STATUS, !TextUtils.isEmpty(resourceInfo.getResStatus()) ? resourceInfo.getResStatus() : "0");
        return value;
    }

    static List<UpResourceInfo> toResourceList(Cursor cursor) {
        // Copy-on-write lists let callers iterate while another thread adds, without a
        // ConcurrentModificationException.
        List<UpResourceInfo> resourceList = new CopyOnWriteArrayList<>();
        if (cursor != null) {
            try {
                // A fresh cursor starts before the first row, so this loop visits every row.
                while (cursor.moveToNext()) {
                    UpResourceInfo resourceInfo = new UpResourceInfo();

                    resourceInfo.setId(cursor.getLong(cursor.getColumnIndex(UpResourceTable.CN_ID)));
                    resourceInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex(UpResourceTable.CN_CREATE_TIME)));
                    resourceInfo.setUpdateTime(cursor.getLong(cursor.getColumnIndex(UpResourceTable.CN_UPDATE_TIME)));
                    resourceInfo.setPath(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_PATH)));
                    resourceInfo.setIndexPath(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_INDEX_PATH)));
                    resourceInfo.setPreset(cursor.getInt(cursor.getColumnIndex(UpResourceTable.CN_PRESET)));
                    resourceInfo.setName(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_NAME)));
                    resourceInfo.setType(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_TYPE)));
                    resourceInfo.setVersion(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_VERSION)));
                    resourceInfo.setServerLatest(cursor.getInt(cursor.getColumnIndex(UpResourceTable.CN_SERVER_LATEST)));
                    resourceInfo.setResourceType(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_RESOURCE_TYPE)));
                    resourceInfo.setLink(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_LINK)));
                    resourceInfo.setHashStr(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_HASH)));
                    resourceInfo.setModel(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_MODEL)));
                    resourceInfo.setTypeId(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_TYPE_ID)));
                    resourceInfo.setProdNo(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_PROD_NO)));
                    // The text flags read in this loop are true only for exactly "1", so null or
                    // "0" gives false; force-upgrade instead compares the stored integer with 1.
                    resourceInfo.setTypeCode(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_TYPE_NO)));

                    //隐藏状态栏
                    resourceInfo.setHideStatusBar("1".equals(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_HIDE_STATUS_BAR))));

                    //规则字段
                    resourceInfo.setForceUpgrade(TRUE_BY_INT == cursor.getInt(cursor.getColumnIndex(UpResourceTable.CN_FORCE_UPGRADE)));
                    String json = cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_RES_RULES));
                    // Null or empty JSON skips the setter, so resRules keeps the value a new
                    // UpResourceInfo starts with.
                    if (!TextUtils.isEmpty(json)) {
                        JsonObject object = null;
                        try {
                            // On a JSON syntax error the warning is logged and object stays null,
                            // so this row gets null rules and the rest of the read goes on.
                            object = getGson().fromJson(json, JsonObject.class);
                        } catch (JsonSyntaxException e) {
                            UpResourceLog.logger().warn(" db resRules is not json", e);
                        }
                        resourceInfo.setResRules(object);
                    }

                    //下架标记
                    resourceInfo.setTakeOff("1".equals(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_RESOURCE_TAKE_OFF))));

                    //设置状态字段
                    resourceInfo.setResStatus(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_RES_STATUS)));


                    resourceList.add(resourceInfo);
                }
            } finally {
                // Closes the cursor even when a column read throws; callers must not use the
                // cursor after passing it here.
                cursor.close();
            }
        }

        return resourceList;
    }

    static ContentValues getConditionValues(UpResourceQuery condition) {
        // Like the resource values, the id is left out, so the database assigns c_id.
        ContentValues value = new ContentValues();
        value.put(UpConditionTable.CN_CREATE_TIME, condition.getCreateTime());
        value.put(UpConditionTable.CN_UPDATE_TIME, condition.getUpdateTime());
        value.put(UpConditionTable.CN_APP_VERSION, condition.getAppVersion());
        value.put(UpConditionTable.CN_CONDITION, condition.getCondition());
        value.put(UpConditionTable.CN_FROM_FUNC, condition.getFromFunc());
        return value;
    }

    static List<UpResourceQuery> toConditionList(Cursor cursor) {
        // Same read pattern as toResourceList: all rows, copy-on-write list, cursor closed in
        // finally.
        List<UpResourceQuery> list = new CopyOnWriteArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    UpResourceQuery condition = new UpResourceQuery();
                    condition.setId(cursor.getLong(cursor.getColumnIndex(UpConditionTable.CN_ID)));
                    condition.setCreateTime(cursor.getLong(cursor.getColumnIndex(UpConditionTable.CN_CREATE_TIME)));
                    condition.setUpdateTime(cursor.getLong(cursor.getColumnIndex(UpConditionTable.CN_UPDATE_TIME)));
                    condition.setAppVersion(cursor.getString(cursor.getColumnIndex(UpConditionTable.CN_APP_VERSION)));
                    condition.setCondition(cursor.getString(cursor.getColumnIndex(UpConditionTable.CN_CONDITION)));
                    condition.setFromFunc(cursor.getInt(cursor.getColumnIndex(UpConditionTable.CN_FROM_FUNC)));
                    list.add(condition);
                }
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    static List<UpResourceRelation> toUpResourceRelationList(Cursor cursor) {
        // Relation rows carry only the two ids; the matching resource and condition must be loaded
        // separately.
        List<UpResourceRelation> list = new CopyOnWriteArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    UpResourceRelation relation = new UpResourceRelation();
                    relation.setResourceId(cursor.getLong(cursor.getColumnIndex(UpMatchingTable.CN_RESOURCE_ID)));
                    relation.setConditionId(cursor.getLong(cursor.getColumnIndex(UpMatchingTable.CN_CONDITION_ID)));
                    list.add(relation);
                }
            } finally {
                cursor.close();
            }
        }
        return list;
    }
}
