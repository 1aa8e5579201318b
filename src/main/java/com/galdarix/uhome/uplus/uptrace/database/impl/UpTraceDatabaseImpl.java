/*
 * Stores event traces in Realm. Each method opens its own Realm from DataBaseCreateHelper, wraps
 * any changes in a write transaction and closes the Realm before returning. When no Realm can be
 * opened, methods do nothing or return false or null. loadData turns extra-info maps into JSON
 * text with org.json, and trans2EventTrace parses them back with Gson, so the traces it returns
 * are plain objects that stay usable after the Realm closes. Records are selected through the
 * completed and uploaded flags: queryAll picks completed records by upload state, logicDelete sets
 * uploaded, and cleanLocalData deletes by those flags and the session.
 */
package com.galdarix.uhome.uplus.uptrace.database.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.uhome.uplus.uptrace.bean.EventTrace;
import com.galdarix.uhome.uplus.uptrace.bean.EventTraceModel;
import com.galdarix.uhome.uplus.uptrace.database.UpTraceDatabase;
import com.galdarix.uhome.uplus.uptrace.util.UpTraceLog;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UpTraceDatabaseImpl implements UpTraceDatabase {

    /**
     * Realm queries refer to fields by these strings, so each one must match an EventTraceModel
     * field name exactly.
     */
    public static final String FIELD_NAME_COMPLETED = "completed";
    public static final String FIELD_NAME_SESSION = "session";
    public static final String FIELD_NAME_UPLOADED = "uploaded";
    public static final String FIELD_NAME_EVENT_ID = "eventId";
    public static final String FIELD_NAME_UNIQUE_ID = "uniqueID";

    /**
     * Realm.init has to run before any Realm is opened, so this object must be created before any
     * other method here is used.
     */
    public UpTraceDatabaseImpl(Context context) {
        Realm.init(context);
    }

    @Override
    public boolean insert(EventTrace eventTrace) {

        // Stays false when no Realm could be opened.
        boolean loaded = false;

        Realm realm = DataBaseCreateHelper.getInstance().getDataBase();

        if (realm != null) {
            realm.beginTransaction();

            //校验UniqueId是否存在
            EventTraceModel realmResults = realm.where(EventTraceModel.class).equalTo(FIELD_NAME_UNIQUE_ID, eventTrace.getUniqueID()).findFirst();

            // An existing record comes back managed, so loadData edits that row in place.
            // Otherwise a new unmanaged object is filled and then written by insertOrUpdate.
            EventTraceModel insert = realmResults != null ? realmResults : new EventTraceModel();

            loadData(eventTrace, insert);


            realm.insertOrUpdate(insert);

            UpTraceLog.logger().info("insert model values: {}", insert);

            realm.commitTransaction();

            // Read before close, because a managed record found above cannot be used once its
            // Realm is closed.
            loaded = insert.isLoaded();

            realm.close();
        }

        return loaded;
    }

    /**
     * Copies every field except uploaded, so an update keeps the stored upload flag. The
     * extra-info maps are turned into JSON text.
     */
    private static void loadData(EventTrace eventTrace, EventTraceModel eventTraceModel) {
        eventTraceModel.setUniqueID(eventTrace.getUniqueID());
        eventTraceModel.setStartTime(eventTrace.getStartTime());
        eventTraceModel.setFinishTime(eventTrace.getFinishTime());
        eventTraceModel.setStartExtraInfo(map2json(eventTrace.getStartExtraInfo()));
        eventTraceModel.setFinishExtraInfo(map2json(eventTrace.getFinishExtraInfo()));
        eventTraceModel.setSession(eventTrace.getSession());
        eventTraceModel.setCompleted(eventTrace.isCompleted());
        eventTraceModel.setEventId(eventTrace.getEventId());
        eventTraceModel.setClientId(eventTrace.getClientId());
        eventTraceModel.setOs(eventTrace.getOs());
        eventTraceModel.setAppVersion(eventTrace.getAppVersion());
        eventTraceModel.setBuildVersion(eventTrace.getBuildVersion());
        eventTraceModel.setPhoneModel(eventTrace.getPhoneModel());
        eventTraceModel.setNet(eventTrace.getNet());
        eventTraceModel.setSim(eventTrace.getSim());
        eventTraceModel.setUserId(eventTrace.getUserId());
        eventTraceModel.setLocation(eventTrace.getLocation());
        eventTraceModel.setAppChannelId(eventTrace.getAppChannelId());
        eventTraceModel.setSourceURL(eventTrace.getSourceURL());
        eventTraceModel.setPageHash(eventTrace.getPageHash());
        eventTraceModel.setSourcePageClass(eventTrace.getSourcePageClass());
        eventTraceModel.setBrand(eventTrace.getBrand());
    }

    /**
     * For example, a map with key "k" and value "v" becomes {"k":"v"}, and null becomes {}.
     */
    private static String map2json(Map<String, String> map) {
        return map != null ? new JSONObject(map).toString() : new JSONObject().toString();
    }


    /**
     * 从本地删除数据
     *  1,删除上报状态与参数一致的数据
     *  2,删除未完成并且不是当前Session的点
     *
     * @param currentSession
     * @param loaded
     */
    @Override
    public void cleanLocalData(String currentSession, boolean loaded) {
        // Both deletes share one transaction, so they are committed together.
        Realm realm = DataBaseCreateHelper.getInstance().getDataBase();
        if (realm != null) {
            realm.beginTransaction();

            //删除上报状态与参数一致的数据
            realm.where(EventTraceModel.class).equalTo(FIELD_NAME_UPLOADED, loaded).findAll().deleteAllFromRealm();

            //删除不属于当前Session的未完成数据
            realm.where(EventTraceModel.class).notEqualTo(FIELD_NAME_SESSION, currentSession).equalTo(FIELD_NAME_COMPLETED, false)
                    .findAll().deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();
        }
    }

    /**
     * 上传成功后逻辑删除本地数据
     *
     * @param eventTraces
     */
    @Override
    public void logicDelete(List<EventTrace> eventTraces) {

        Realm realm = DataBaseCreateHelper.getInstance().getDataBase();

        if (realm != null) {

            // The whole list is flagged in one transaction, so the changes are committed together.
            realm.beginTransaction();

            // Every row with a matching uniqueID is flagged. An id with no matching row changes
            // nothing.
            for (EventTrace eventTrace : eventTraces) {
                RealmResults<EventTraceModel> list = realm.where(EventTraceModel.class).
                        equalTo(FIELD_NAME_UNIQUE_ID, eventTrace.getUniqueID()).findAll();
                for (EventTraceModel model : list) {
                    if (model != null) {
                        model.setUploaded(true);
                    } else {
                        UpTraceLog.logger().warn("UniqueID EventTrace {},not found.",eventTrace.getUniqueID());
                    }
                }
            }


            realm.commitTransaction();
            realm.close();
        }
    }


    @Override
    public List<EventTrace> queryAll(boolean loaded, int limit) {
        List<EventTrace> result;
        Realm realm;

        realm = DataBaseCreateHelper.getInstance().getDataBase();

        // Returns null rather than an empty list when no Realm could be opened.
        if (realm == null) {
            return null;
        }

        realm.beginTransaction();
        // Only completed records are returned, and limit caps the count. For example, limit 50
        // with 120 matching rows gives 50.
        RealmResults<EventTraceModel> list = realm.where(EventTraceModel.class).equalTo(FIELD_NAME_COMPLETED, true)
                .equalTo(FIELD_NAME_UPLOADED, loaded).limit(limit).findAll();
        realm.commitTransaction();
        // The rows are copied into plain EventTrace objects before close, because the RealmResults
        // cannot be read after the Realm is closed.
        result = new ArrayList<>();

        for (EventTraceModel model : list) {
            EventTrace eventTrace = trans2EventTrace(model);
            result.add(eventTrace);
        }

        realm.close();


        return result;
    }

    /**
     * Mirrors loadData in reverse. The uploaded flag is not copied, because EventTrace gets no
     * such value here.
     */
    private static EventTrace trans2EventTrace(EventTraceModel model) {
        EventTrace event = new EventTrace();
        event.setUniqueID(model.getUniqueID());
        event.setStartTime(model.getStartTime());
        event.setFinishTime(model.getFinishTime());
        event.setSession(model.getSession());
        event.setCompleted(model.isCompleted());
        event.setEventId(model.getEventId());
        event.setStartExtraInfo(jsonString2Map(model.getStartExtraInfo()));
        event.setFinishExtraInfo(jsonString2Map(model.getFinishExtraInfo()));
        event.setClientId(model.getClientId());
        event.setOs(model.getOs());
        event.setAppVersion(model.getAppVersion());
        event.setBuildVersion(model.getBuildVersion());
        event.setPhoneModel(model.getPhoneModel());
        event.setNet(model.getNet());
        event.setSim(model.getSim());
        event.setUserId(model.getUserId());
        event.setLocation(model.getLocation());
        event.setAppChannelId(model.getAppChannelId());
        event.setSourceURL(model.getSourceURL());
        event.setSourcePageClass(model.getSourcePageClass());
        event.setPageHash(model.getPageHash());
        event.setBrand(model.getBrand());

        return event;
    }

    /**
     * Parses the stored JSON text back into a string map. The {} written for a null map comes back
     * as an empty map.
     */
    private static Map<String, String> jsonString2Map(String json) {
        Gson gson = new Gson();
        Map<String, String> map = gson.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
        return map;
    }


    @Override
    public EventTrace queryByEventId(String eventId, String session) {
        // Both eventId and session must match for a record to be returned.
        HashMap<String, String> map = new HashMap<>();
        map.put(FIELD_NAME_EVENT_ID, eventId);
        map.put(FIELD_NAME_SESSION, session);

        return queryEventTraceByMap(map);
    }


    @Override
    public EventTrace queryByUniqueId(String uniqueId) {

        HashMap<String, String> map = new HashMap<>();
        map.put(FIELD_NAME_UNIQUE_ID, uniqueId);
        return queryEventTraceByMap(map);
    }

    /**
     * Adds one equalTo condition per map entry, and the conditions are combined with AND. When
     * several rows match, the last element of the results is converted. The Realm is closed on
     * every path after it opens, and the record is converted before that close.
     */
    private EventTrace queryEventTraceByMap(Map<String, String> map) {

        Realm realm = DataBaseCreateHelper.getInstance().getDataBase();

        if (realm == null) {
            return null;
        }

        RealmQuery<EventTraceModel> query = realm.where(EventTraceModel.class);
        for (Map.Entry<String, String> stringStringEntry : map.entrySet()) {
            query = query.equalTo(stringStringEntry.getKey(), stringStringEntry.getValue());
        }
        RealmResults<EventTraceModel> results = query.findAll();

        // No match returns null, the same as when no Realm could be opened.
        if (results.isEmpty()) {
            realm.close();
            return null;
        }

        EventTraceModel model = results.last();

        EventTrace eventTrace = null;

        if (model != null) {
            eventTrace = trans2EventTrace(model);
        }
        realm.close();
        return eventTrace;
    }


}
