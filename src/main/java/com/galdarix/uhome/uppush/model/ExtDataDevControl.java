/*
 * Holds a device control from a push message as an open map of the server's keys, with one typed
 * accessor for callId.
 */
package com.galdarix.uhome.uppush.model;

import java.util.HashMap;

/**
 * A device control the message carries. Backed by a map like ExtParam, so every key the server
 * sends is passed on whole in the DEV_CONTROL broadcast; callId names the button that runs it.
 */
public class ExtDataDevControl extends HashMap<String, Object> {

    public static final String KEY_CALL_ID = "callId";

    /**
     * Gson reads numbers into the map as Double; a missing or non-numeric callId gives -1.
     */
    public int getCallId() {
        Object object = this.get(KEY_CALL_ID);
        if (object instanceof Number) {
            // intValue truncates, so 3.0 gives 3 and 3.7 also gives 3.
            return ((Number) object).intValue();
        }
        if (object instanceof String) {
            try {
                // A string such as "12" gives 12. Strings like "1.5" or "abc" fail to parse and
                // give -1.
                return Integer.parseInt((String) object);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }
}
