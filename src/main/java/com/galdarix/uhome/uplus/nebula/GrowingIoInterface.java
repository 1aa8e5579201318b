/*
 * Callback contract for reporting a tracking event id together with its JSON properties.
 */
package com.galdarix.uhome.uplus.nebula;

import org.json.JSONObject;

public interface GrowingIoInterface {
    void gioTrace(String eventId, JSONObject properties);
}
