/*
 * Maps five kinds of page-trace items to database rows and back again. The createValues overloads
 * copy an item's getters into ContentValues, keyed by prefixed column names, for an insert or
 * update. The parse methods work the other way and read the cursor's current row into a new item.
 * Each parse method pairs a lazy column reader (optString, optLong or optInt) with a setter
 * reference through updateItem, which calls the setter only when the reader returns a non-null
 * value. parseItemList runs any of these parse methods over a whole cursor and then closes it, so
 * one call uses up a query result.
 */
package com.galdarix.uhome.uplus.page.trace.database.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.page.trace.database.PageTraceDataColumns;
import com.galdarix.uhome.uplus.page.trace.database.item.BigDataItem;
import com.galdarix.uhome.uplus.page.trace.database.item.ClickItem;
import com.galdarix.uhome.uplus.page.trace.database.item.CommonItem;
import com.galdarix.uhome.uplus.page.trace.database.item.DataItem;
import com.galdarix.uhome.uplus.page.trace.database.item.LifecycleItem;
import com.galdarix.uhome.uplus.page.trace.database.item.LoadTimeItem;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method here is static, so callers use the class directly and no instance state is
 * involved.
 */
public class PageTraceDataHelper implements PageTraceDataColumns {

    private static Map<String, Integer> columnIndexMap = new HashMap<>();

    /**
     * Builds the row for a lifecycle item under pt_lc_ column names. No pt_lc_id key is put, so
     * the table decides the id, and parseLifecycleItem reads it back. Each key must match the name
     * the matching parse method looks up, or the field is written but comes back unset without any
     * error.
     */
    public static ContentValues createValues(LifecycleItem item) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("pt_lc_ts", item.getTs());
        contentValues.put("pt_lc_guid", item.getGuid());
        contentValues.put("pt_lc_session", item.getSession());
        contentValues.put("pt_lc_app_event", item.getAppEvent());
        contentValues.put("pt_lc_page_hash", item.getPageHash());
        contentValues.put("pt_lc_parent_hash", item.getParentHash());
        contentValues.put("pt_lc_display_url", item.getDisplayUrl());
        contentValues.put("pt_lc_display_title", item.getDisplayTitle());
        contentValues.put("pt_lc_http_code", item.getHttpCode());
        contentValues.put("pt_lc_client_id", item.getClientId());
        contentValues.put("pt_lc_os", item.getOs());
        contentValues.put("pt_lc_app_version", item.getAppVersion());
        contentValues.put("pt_lc_browser", item.getBrowser());
        contentValues.put("pt_lc_phone_model", item.getPhoneModel());
        contentValues.put("pt_lc_net", item.getNet());
        contentValues.put("pt_lc_sim", item.getSim());
        contentValues.put("pt_lc_user_id", item.getUserId());
        contentValues.put("pt_lc_location", item.getLocation());
        contentValues.put("pt_lc_extend_id", item.getExtendId());
        // The getter is getExtentInfo, as named, and parseLifecycleItem pairs this column with
        // setExtentInfo.
        contentValues.put("pt_lc_extend_info", item.getExtentInfo());
        contentValues.put("pt_lc_url_hash", item.getUrlHash());
        contentValues.put("pt_lc_user_center_id", item.getUserCenterId());
        contentValues.put("pt_lc_channel_id", item.getChannelId());
        return contentValues;
    }

    /**
     * Click rows use the pt_c_ prefix. Unlike lifecycle rows, they carry a click tag and a data
     * type, and they have no page hash, parent hash, http code or url hash.
     */
    public static ContentValues createValues(ClickItem item) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("pt_c_ts", item.getTs());
        contentValues.put("pt_c_guid", item.getGuid());
        contentValues.put("pt_c_click_tag", item.getClickTag());
        contentValues.put("pt_c_extend_info", item.getExtendInfo());
        contentValues.put("pt_c_session", item.getSession());
        contentValues.put("pt_c_display_url", item.getDisplayUrl());
        contentValues.put("pt_c_display_title", item.getDisplayTitle());
        contentValues.put("pt_c_client_id", item.getClientId());
        contentValues.put("pt_c_os", item.getOs());
        contentValues.put("pt_c_app_version", item.getAppVersion());
        contentValues.put("pt_c_browser", item.getBrowser());
        contentValues.put("pt_c_phone_model", item.getPhoneModel());
        contentValues.put("pt_c_net", item.getNet());
        contentValues.put("pt_c_sim", item.getSim());
        contentValues.put("pt_c_user_id", item.getUserId());
        contentValues.put("pt_c_location", item.getLocation());
        contentValues.put("pt_c_extend_id", item.getExtendId());
        contentValues.put("pt_c_data_type", item.getDataType());
        contentValues.put("pt_c_user_center_id", item.getUserCenterId());
        contentValues.put("pt_c_channel_id", item.getChannelId());
        return contentValues;
    }

    /**
     * Common rows hold the same fields as click rows under pt_common_ names, plus pt_common_mode.
     * parseCommonItem must list the same names.
     */
    public static ContentValues createValues(CommonItem item) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("pt_common_ts", item.getTs());
        contentValues.put("pt_common_guid", item.getGuid());
        contentValues.put("pt_common_click_tag", item.getClickTag());
        contentValues.put("pt_common_extend_info", item.getExtendInfo());
        contentValues.put("pt_common_session", item.getSession());
        contentValues.put("pt_common_display_url", item.getDisplayUrl());
        contentValues.put("pt_common_display_title", item.getDisplayTitle());
        contentValues.put("pt_common_client_id", item.getClientId());
        contentValues.put("pt_common_os", item.getOs());
        contentValues.put("pt_common_app_version", item.getAppVersion());
        contentValues.put("pt_common_browser", item.getBrowser());
        contentValues.put("pt_common_phone_model", item.getPhoneModel());
        contentValues.put("pt_common_net", item.getNet());
        contentValues.put("pt_common_sim", item.getSim());
        contentValues.put("pt_common_user_id", item.getUserId());
        contentValues.put("pt_common_location", item.getLocation());
        contentValues.put("pt_common_extend_id", item.getExtendId());
        contentValues.put("pt_common_data_type", item.getDataType());
        contentValues.put("pt_common_user_center_id", item.getUserCenterId());
        contentValues.put("pt_common_channel_id", item.getChannelId());
        contentValues.put("pt_common_mode", item.getMode());
        return contentValues;
    }

    /**
     * Load-time rows repeat the lifecycle fields under pt_lt_ names and add a time tag and
     * pt_lt_time, which parseLoadTimeItem reads back with optLong.
     */
    public static ContentValues createValues(LoadTimeItem item) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("pt_lt_ts", item.getTs());
        contentValues.put("pt_lt_guid", item.getGuid());
        contentValues.put("pt_lt_time_tag", item.getTimeTag());
        contentValues.put("pt_lt_time", item.getTime());
        contentValues.put("pt_lt_session", item.getSession());
        contentValues.put("pt_lt_app_event", item.getAppEvent());
        contentValues.put("pt_lt_page_hash", item.getPageHash());
        contentValues.put("pt_lt_parent_hash", item.getParentHash());
        contentValues.put("pt_lt_display_url", item.getDisplayUrl());
        contentValues.put("pt_lt_display_title", item.getDisplayTitle());
        contentValues.put("pt_lt_http_code", item.getHttpCode());
        contentValues.put("pt_lt_client_id", item.getClientId());
        contentValues.put("pt_lt_os", item.getOs());
        contentValues.put("pt_lt_app_version", item.getAppVersion());
        contentValues.put("pt_lt_browser", item.getBrowser());
        contentValues.put("pt_lt_phone_model", item.getPhoneModel());
        contentValues.put("pt_lt_net", item.getNet());
        contentValues.put("pt_lt_sim", item.getSim());
        contentValues.put("pt_lt_user_id", item.getUserId());
        contentValues.put("pt_lt_location", item.getLocation());
        contentValues.put("pt_lt_extend_id", item.getExtendId());
        contentValues.put("pt_lt_extend_info", item.getExtentInfo());
        contentValues.put("pt_lt_url_hash", item.getUrlHash());
        contentValues.put("pt_lt_user_center_id", item.getUserCenterId());
        contentValues.put("pt_lt_channel_id", item.getChannelId());
        return contentValues;
    }

    /**
     * Big-data rows use pt_bd_ names and store url, refer url, stay and load time and an uploaded
     * value. On the way back the browser column alone gets a default, "native", when it is blank
     * or missing.
     */
    public static ContentValues createValues(BigDataItem item) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("pt_bd_ts", item.getTs());
        contentValues.put("pt_bd_guid", item.getGuid());
        contentValues.put("pt_bd_session", item.getSession());
        contentValues.put("pt_bd_mode", item.getMode());
        contentValues.put("pt_bd_action_code", item.getActionCode());
        contentValues.put("pt_bd_url", item.getUrl());
        contentValues.put("pt_bd_static_url", item.getStaticUrl());
        contentValues.put("pt_bd_refer_url", item.getReferUrl());
        contentValues.put("pt_bd_refer_static_url", item.getReferStaticUrl());
        contentValues.put("pt_bd_stay_time", item.getStayTime());
        contentValues.put("pt_bd_load_time", item.getLoadTime());
        contentValues.put("pt_bd_title", item.getTitle());
        contentValues.put("pt_bd_http_code", item.getHttpCode());
        contentValues.put("pt_bd_client_id", item.getClientId());
        contentValues.put("pt_bd_os", item.getOs());
        contentValues.put("pt_bd_app_version", item.getAppVersion());
        contentValues.put("pt_bd_browser", item.getBrowser());
        contentValues.put("pt_bd_phone_model", item.getPhoneModel());
        contentValues.put("pt_bd_net", item.getNet());
        contentValues.put("pt_bd_sim", item.getSim());
        contentValues.put("pt_bd_user_id", item.getUserId());
        contentValues.put("pt_bd_location", item.getLocation());
        contentValues.put("pt_bd_extend_id", item.getExtendId());
        contentValues.put("pt_bd_extend_info", item.getExtendInfo());
        contentValues.put("pt_bd_uploaded", item.getUploaded());
        contentValues.put("pt_bd_data_type", item.getDataType());
        contentValues.put("pt_bd_user_center_id", item.getUserCenterId());
        contentValues.put("pt_bd_channel_id", item.getChannelId());
        return contentValues;
    }

    /**
     * Reads one column value lazily: nothing touches the cursor until updateItem calls accept. A
     * null result means the field is left as it is.
     */
    private interface Parameter<T> {
        T accept();
    }

    /**
     * Takes the receiver first and the value second, so an unbound setter reference fits directly.
     * For example, with DataItem::setId, apply(item, 5L) runs item.setId(5L).
     */
    private interface Action<T, R> {
        void apply(R o, T t);
    }

    /**
     * Fills a new LifecycleItem from the cursor's current row. It does not move the cursor, so the
     * caller must position it first, as parseItemList does with moveToNext. If a pt_lc_ column is
     * missing from the projection, or a string column holds SQL NULL, that field keeps the item's
     * default and no error is thrown.
     */
    public static LifecycleItem parseLifecycleItem(Cursor cursor) {
        LifecycleItem item = new LifecycleItem();
        // All five parse methods set id, ts, guid, user center id and channel id through DataItem
        // setter references, which compiles only because DataItem is a supertype of each item
        // class.
        updateItem(item, optLong(cursor, "pt_lc_id"), DataItem::setId);
        updateItem(item, optLong(cursor, "pt_lc_ts"), DataItem::setTs);
        updateItem(item, optString(cursor, "pt_lc_guid"), DataItem::setGuid);
        updateItem(item, optString(cursor, "pt_lc_session"), LifecycleItem::setSession);
        // optInt boxes the result of cursor.getInt, so whenever the column is present the setter
        // runs, even for a NULL cell.
        updateItem(item, optInt(cursor, "pt_lc_app_event"), LifecycleItem::setAppEvent);
        updateItem(item, optString(cursor, "pt_lc_page_hash"), LifecycleItem::setPageHash);
        updateItem(item, optString(cursor, "pt_lc_parent_hash"), LifecycleItem::setParentHash);
        updateItem(item, optString(cursor, "pt_lc_display_url"), LifecycleItem::setDisplayUrl);
        updateItem(item, optString(cursor, "pt_lc_display_title"), LifecycleItem::setDisplayTitle);
        updateItem(item, optString(cursor, "pt_lc_http_code"), LifecycleItem::setHttpCode);
        updateItem(item, optString(cursor, "pt_lc_client_id"), LifecycleItem::setClientId);
        updateItem(item, optString(cursor, "pt_lc_os"), LifecycleItem::setOs);
        updateItem(item, optString(cursor, "pt_lc_app_version"), LifecycleItem::setAppVersion);
        updateItem(item, optString(cursor, "pt_lc_browser"), LifecycleItem::setBrowser);
        updateItem(item, optString(cursor, "pt_lc_phone_model"), LifecycleItem::setPhoneModel);
        updateItem(item, optString(cursor, "pt_lc_net"), LifecycleItem::setNet);
        updateItem(item, optString(cursor, "pt_lc_sim"), LifecycleItem::setSim);
        updateItem(item, optString(cursor, "pt_lc_user_id"), LifecycleItem::setUserId);
        updateItem(item, optString(cursor, "pt_lc_location"), LifecycleItem::setLocation);
        updateItem(item, optString(cursor, "pt_lc_extend_id"), LifecycleItem::setExtendId);
        updateItem(item, optString(cursor, "pt_lc_extend_info"), LifecycleItem::setExtentInfo);
        updateItem(item, optString(cursor, "pt_lc_url_hash"), LifecycleItem::setUrlHash);
        updateItem(item, optString(cursor, "pt_lc_user_center_id"), DataItem::setUserCenterId);
        updateItem(item, optString(cursor, "pt_lc_channel_id"), DataItem::setChannelId);
        return item;
    }

    /**
     * Same pattern as parseLifecycleItem, over the pt_c_ columns written by
     * createValues(ClickItem).
     */
    public static ClickItem parseClickItem(Cursor cursor) {
        ClickItem item = new ClickItem();
        updateItem(item, optLong(cursor, "pt_c_id"), DataItem::setId);
        updateItem(item, optLong(cursor, "pt_c_ts"), DataItem::setTs);
        updateItem(item, optString(cursor, "pt_c_guid"), DataItem::setGuid);
        updateItem(item, optString(cursor, "pt_c_click_tag"), ClickItem::setClickTag);
        updateItem(item, optString(cursor, "pt_c_extend_info"), ClickItem::setExtendInfo);
        updateItem(item, optString(cursor, "pt_c_session"), ClickItem::setSession);
        updateItem(item, optString(cursor, "pt_c_display_url"), ClickItem::setDisplayUrl);
        updateItem(item, optString(cursor, "pt_c_display_title"), ClickItem::setDisplayTitle);
        updateItem(item, optString(cursor, "pt_c_client_id"), ClickItem::setClientId);
        updateItem(item, optString(cursor, "pt_c_os"), ClickItem::setOs);
        updateItem(item, optString(cursor, "pt_c_app_version"), ClickItem::setAppVersion);
        updateItem(item, optString(cursor, "pt_c_browser"), ClickItem::setBrowser);
        updateItem(item, optString(cursor, "pt_c_phone_model"), ClickItem::setPhoneModel);
        updateItem(item, optString(cursor, "pt_c_net"), ClickItem::setNet);
        updateItem(item, optString(cursor, "pt_c_sim"), ClickItem::setSim);
        updateItem(item, optString(cursor, "pt_c_user_id"), ClickItem::setUserId);
        updateItem(item, optString(cursor, "pt_c_location"), ClickItem::setLocation);
        updateItem(item, optString(cursor, "pt_c_extend_id"), ClickItem::setExtendId);
        updateItem(item, optString(cursor, "pt_c_data_type"), ClickItem::setDataType);
        updateItem(item, optString(cursor, "pt_c_user_center_id"), DataItem::setUserCenterId);
        updateItem(item, optString(cursor, "pt_c_channel_id"), DataItem::setChannelId);
        return item;
    }

    /**
     * CommonItem is filled through ClickItem setter references, which compiles only because
     * CommonItem is a ClickItem subtype. Mode is the only field set through a CommonItem setter.
     */
    public static CommonItem parseCommonItem(Cursor cursor) {
        CommonItem item = new CommonItem();
        updateItem(item, optLong(cursor, "pt_common_id"), DataItem::setId);
        updateItem(item, optLong(cursor, "pt_common_ts"), DataItem::setTs);
        updateItem(item, optString(cursor, "pt_common_guid"), DataItem::setGuid);
        updateItem(item, optString(cursor, "pt_common_click_tag"), ClickItem::setClickTag);
        updateItem(item, optString(cursor, "pt_common_extend_info"), ClickItem::setExtendInfo);
        updateItem(item, optString(cursor, "pt_common_session"), ClickItem::setSession);
        updateItem(item, optString(cursor, "pt_common_display_url"), ClickItem::setDisplayUrl);
        updateItem(item, optString(cursor, "pt_common_display_title"), ClickItem::setDisplayTitle);
        updateItem(item, optString(cursor, "pt_common_client_id"), ClickItem::setClientId);
        updateItem(item, optString(cursor, "pt_common_os"), ClickItem::setOs);
        updateItem(item, optString(cursor, "pt_common_app_version"), ClickItem::setAppVersion);
        updateItem(item, optString(cursor, "pt_common_browser"), ClickItem::setBrowser);
        updateItem(item, optString(cursor, "pt_common_phone_model"), ClickItem::setPhoneModel);
        updateItem(item, optString(cursor, "pt_common_net"), ClickItem::setNet);
        updateItem(item, optString(cursor, "pt_common_sim"), ClickItem::setSim);
        updateItem(item, optString(cursor, "pt_common_user_id"), ClickItem::setUserId);
        updateItem(item, optString(cursor, "pt_common_location"), ClickItem::setLocation);
        updateItem(item, optString(cursor, "pt_common_extend_id"), ClickItem::setExtendId);
        updateItem(item, optString(cursor, "pt_common_data_type"), ClickItem::setDataType);
        updateItem(item, optString(cursor, "pt_common_user_center_id"), DataItem::setUserCenterId);
        updateItem(item, optString(cursor, "pt_common_channel_id"), DataItem::setChannelId);
        updateItem(item, optString(cursor, "pt_common_mode"), CommonItem::setMode);
        return item;
    }

    /**
     * Same pattern for pt_lt_ columns. The order of the calls does not matter, because each one
     * reads its column by name and sets a different field.
     */
    public static LoadTimeItem parseLoadTimeItem(Cursor cursor) {
        LoadTimeItem item = new LoadTimeItem();
        updateItem(item, optLong(cursor, "pt_lt_id"), DataItem::setId);
        updateItem(item, optLong(cursor, "pt_lt_ts"), DataItem::setTs);
        updateItem(item, optString(cursor, "pt_lt_guid"), DataItem::setGuid);
        updateItem(item, optString(cursor, "pt_lt_time_tag"), LoadTimeItem::setTimeTag);
        // The load time is read with optLong, matching the long that setTime is given here, while
        // the other load-time fields are strings except app_event.
        updateItem(item, optLong(cursor, "pt_lt_time"), LoadTimeItem::setTime);
        updateItem(item, optString(cursor, "pt_lt_session"), LoadTimeItem::setSession);
        updateItem(item, optInt(cursor, "pt_lt_app_event"), LoadTimeItem::setAppEvent);
        updateItem(item, optString(cursor, "pt_lt_page_hash"), LoadTimeItem::setPageHash);
        updateItem(item, optString(cursor, "pt_lt_parent_hash"), LoadTimeItem::setParentHash);
        updateItem(item, optString(cursor, "pt_lt_display_url"), LoadTimeItem::setDisplayUrl);
        updateItem(item, optString(cursor, "pt_lt_display_title"), LoadTimeItem::setDisplayTitle);
        updateItem(item, optString(cursor, "pt_lt_http_code"), LoadTimeItem::setHttpCode);
        updateItem(item, optString(cursor, "pt_lt_client_id"), LoadTimeItem::setClientId);
        updateItem(item, optString(cursor, "pt_lt_os"), LoadTimeItem::setOs);
        updateItem(item, optString(cursor, "pt_lt_app_version"), LoadTimeItem::setAppVersion);
        updateItem(item, optString(cursor, "pt_lt_browser"), LoadTimeItem::setBrowser);
        updateItem(item, optString(cursor, "pt_lt_phone_model"), LoadTimeItem::setPhoneModel);
        updateItem(item, optString(cursor, "pt_lt_net"), LoadTimeItem::setNet);
        updateItem(item, optString(cursor, "pt_lt_sim"), LoadTimeItem::setSim);
        updateItem(item, optString(cursor, "pt_lt_user_id"), LoadTimeItem::setUserId);
        updateItem(item, optString(cursor, "pt_lt_location"), LoadTimeItem::setLocation);
        updateItem(item, optString(cursor, "pt_lt_extend_id"), LoadTimeItem::setExtendId);
        updateItem(item, optString(cursor, "pt_lt_extend_info"), LoadTimeItem::setExtentInfo);
        updateItem(item, optString(cursor, "pt_lt_url_hash"), LoadTimeItem::setUrlHash);
        updateItem(item, optString(cursor, "pt_lt_user_center_id"), DataItem::setUserCenterId);
        updateItem(item, optString(cursor, "pt_lt_channel_id"), DataItem::setChannelId);
        return item;
    }

    /**
     * Reads a big-data row. Most fields are strings, including stay time, load time and http code,
     * but uploaded is read as an int and id and ts as longs.
     */
    public static BigDataItem parseBigDataItem(Cursor cursor) {
        BigDataItem item = new BigDataItem();
        updateItem(item, optLong(cursor, "pt_bd_id"), DataItem::setId);
        updateItem(item, optLong(cursor, "pt_bd_ts"), DataItem::setTs);
        updateItem(item, optString(cursor, "pt_bd_guid"), DataItem::setGuid);
        updateItem(item, optString(cursor, "pt_bd_session"), BigDataItem::setSession);
        updateItem(item, optString(cursor, "pt_bd_mode"), BigDataItem::setMode);
        updateItem(item, optString(cursor, "pt_bd_action_code"), BigDataItem::setActionCode);
        updateItem(item, optString(cursor, "pt_bd_url"), BigDataItem::setUrl);
        updateItem(item, optString(cursor, "pt_bd_static_url"), BigDataItem::setStaticUrl);
        updateItem(item, optString(cursor, "pt_bd_refer_url"), BigDataItem::setReferUrl);
        updateItem(item, optString(cursor, "pt_bd_refer_static_url"), BigDataItem::setReferStaticUrl);
        // Stay time and load time are read as strings here, unlike pt_lt_time in load-time rows.
        updateItem(item, optString(cursor, "pt_bd_stay_time"), BigDataItem::setStayTime);
        updateItem(item, optString(cursor, "pt_bd_load_time"), BigDataItem::setLoadTime);
        updateItem(item, optString(cursor, "pt_bd_title"), BigDataItem::setTitle);
        updateItem(item, optString(cursor, "pt_bd_http_code"), BigDataItem::setHttpCode);
        updateItem(item, optString(cursor, "pt_bd_client_id"), BigDataItem::setClientId);
        updateItem(item, optString(cursor, "pt_bd_os"), BigDataItem::setOs);
        updateItem(item, optString(cursor, "pt_bd_app_version"), BigDataItem::setAppVersion);
        // This is the only read with a default. If pt_bd_browser is missing, or its value fails
        // UpBaseHelper.isNotBlank, the item is set to "native" rather than keeping its own
        // default. For example, a projection without that column gives "native". A null cursor
        // still yields null, so no setter runs.
        updateItem(item, optString(cursor, "pt_bd_browser", "native"), BigDataItem::setBrowser);
        updateItem(item, optString(cursor, "pt_bd_phone_model"), BigDataItem::setPhoneModel);
        updateItem(item, optString(cursor, "pt_bd_net"), BigDataItem::setNet);
        updateItem(item, optString(cursor, "pt_bd_sim"), BigDataItem::setSim);
        updateItem(item, optString(cursor, "pt_bd_user_id"), BigDataItem::setUserId);
        updateItem(item, optString(cursor, "pt_bd_location"), BigDataItem::setLocation);
        updateItem(item, optString(cursor, "pt_bd_extend_id"), BigDataItem::setExtendId);
        updateItem(item, optString(cursor, "pt_bd_extend_info"), BigDataItem::setExtendInfo);
        // The uploaded value is read with optInt, so an existing column always sets it.
        updateItem(item, optInt(cursor, "pt_bd_uploaded"), BigDataItem::setUploaded);
        updateItem(item, optString(cursor, "pt_bd_data_type"), BigDataItem::setDataType);
        updateItem(item, optString(cursor, "pt_bd_user_center_id"), DataItem::setUserCenterId);
        updateItem(item, optString(cursor, "pt_bd_channel_id"), DataItem::setChannelId);
        return item;
    }

    /**
     * Reads the cursor from its current position into a list, calling p once per row. A null
     * cursor gives an empty list. Any exception, from the cursor or from p, is logged and ends the
     * loop, but the rows parsed before it are still returned, so the list may be partial. The
     * cursor is closed in the finally block, so the caller gives up the cursor and must not use it
     * afterwards.
     */
    public static <T> List<T> parseItemList(Cursor cursor, Parser<T> p) {
        List<T> list = new ArrayList<>();
        try {
            if (cursor != null){
                int count = cursor.getCount();
                int columnCount = cursor.getColumnCount();
                // count and columnCount are only logged. The loop stops when moveToNext returns
                // false and does not use count. For example, a fresh cursor with three rows starts
                // before the first row, moveToNext succeeds three times, and the list ends with
                // three items.
                PageTraceLog.logger().info("Cursor count is: {}, and columnCount is: {}", count, columnCount);
                while(cursor.moveToNext()){
                    list.add(p.parse(cursor));
                }
            }
        } catch (Exception e) {
            // Catching here means callers never see a failed query read as an exception, only as a
            // shorter list.
            PageTraceLog.logger().error(e.getMessage(), e);
        } finally {
            // Runs on both the normal and the exception path, after the list is complete or
            // abandoned.
            UpBaseHelper.closeQuietly(cursor);
        }
        return list;
    }

    /**
     * Maps one row to one item. The five parse methods here fit this shape, for example
     * PageTraceDataHelper::parseClickItem. An implementation that moved the cursor itself would
     * make parseItemList skip rows.
     */
    public interface Parser<T> {
        T parse(Cursor cursor);
    }

    /**
     * Evaluates param once and applies the value to instance only when it is not null, so a
     * missing column never overwrites what the item's constructor set. The value is returned as
     * well, and the parse methods here ignore it.
     */
    private static <T, R> T updateItem(R instance, Parameter<T> param, Action<T, R> action) {
        T val = param.accept();
        if(val != null) {
            action.apply(instance, val);
        }
        return val;
    }

    /**
     * Returns null for a null cursor or for a column not in the result, where getColumnIndex gives
     * -1. Otherwise it returns cursor.getString, which is itself null for SQL NULL, so updateItem
     * skips the setter in that case too.
     */
    private static Parameter<String> optString(Cursor cursor, String name) {
        return () -> {
            if (null == cursor) return null;
            int index = cursor.getColumnIndex(name);
            if (index == -1) {
                return null;
            }
            return cursor.getString(index);
        };
    }

    /**
     * A missing column is treated as a null value, so a missing column and a blank value both
     * return defaultVal. Only a null cursor bypasses the default and yields null.
     */
    private static Parameter<String> optString(Cursor cursor, String name, String defaultVal) {
        return () -> {
            if (null == cursor) return null;
            int index = cursor.getColumnIndex(name);
            String val = index == -1 ? null : cursor.getString(index);
            return UpBaseHelper.isNotBlank(val) ? val : defaultVal;
        };
    }

    /**
     * Returns null only for a null cursor or a missing column. For an existing column,
     * cursor.getLong is boxed into a Long that is never null, so the setter always runs.
     */
    private static Parameter<Long> optLong(Cursor cursor, String name) {
        return () -> {
            if (null == cursor) return null;
            int index = cursor.getColumnIndex(name);
            if (index == -1) {
                return null;
            }
            return cursor.getLong(index);
        };
    }


    /**
     * Same rules as optLong, boxing cursor.getInt into an Integer. It is used for app_event and
     * uploaded.
     */
    private static Parameter<Integer> optInt(Cursor cursor, String name) {
        return () -> {
            if (null == cursor) return null;
            int index = cursor.getColumnIndex(name);
            if (index == -1) {
                return null;
            }
            return cursor.getInt(index);
        };
    }

}
