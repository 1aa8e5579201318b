/*
 * A storage contract for event traces: insert or update by unique id, query completed records by
 * upload state, mark records uploaded, purge local data and look up single records.
 */
package com.galdarix.uhome.uplus.uptrace.database;

import com.galdarix.uhome.uplus.uptrace.bean.EventTrace;

import java.util.List;

public interface UpTraceDatabase{

    boolean insert(EventTrace eventTrace);

    void cleanLocalData(String currentSession, boolean uploaded);

    void logicDelete(List<EventTrace> eventTraces);

    List<EventTrace> queryAll(boolean loaded, int limit);

    EventTrace queryByEventId(String eventId, String sessionId);

    EventTrace queryByUniqueId(String uniqueId);

}
