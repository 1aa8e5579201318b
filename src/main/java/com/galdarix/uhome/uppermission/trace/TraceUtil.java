/*
 * Forwards a trace event to the TraceProvider held by PermissionManager, after rewriting null or
 * empty-string values to "NULL" in the caller's map. The event is dropped, with a log line, when
 * no provider is registered or the event id is empty.
 */
package com.galdarix.uhome.uppermission.trace;

import android.text.TextUtils;

import com.galdarix.uhome.uppermission.PermissionManager;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;

import java.util.Map;

public class TraceUtil {

    public static void trace(String eventId, Map<String, Object> map) {
        TraceProvider traceProvider = PermissionManager.getInstance().getTraceProvider();
        if (traceProvider == null) {
            UpPermissionLog.logger().debug("trace provider is null return");
            return;
        }

        if (TextUtils.isEmpty(eventId)) {
            UpPermissionLog.logger().warn("trace error eventId is empty return");
            return;
        }
        // Edits entries in place, so the map must be non-null and mutable; e.g. {result=""}
        // reaches the provider as {result=NULL}.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null || (value instanceof String && ((String) value).isEmpty())) {
                UpPermissionLog.logger().debug("trace value of {} is empty set it to NULL", key);
                entry.setValue("NULL");//设置为NULL
            }
        }
        UpPermissionLog.logger().debug("trace event is is {} value is {}", eventId, map);
        traceProvider.onEventTrace(eventId, map);
    }
}
