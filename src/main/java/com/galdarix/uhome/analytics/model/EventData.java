/*
 * Models one analytics event with its parameters, a repeat count and a tag, stamping it at
 * construction with the current network type and the creation time in milliseconds. isValid limits
 * the count to a fixed range. equals and hashCode compare every field except the stored Context,
 * so two events built in different milliseconds are never equal.
 */
package com.galdarix.uhome.analytics.model;

import android.content.Context;

import com.galdarix.uhome.analytics.util.SystemInfo;
import com.zalteno.library.common.logger.uSDKLogger;

import java.util.Map;

public class EventData {

    private String eventId;

    private Map<String, String> params;

    /**
     * Repeat count, which isValid accepts only from 1 to 10000. Because it feeds hashCode,
     * changing it through setCount while the object is a key in a hash-based collection leaves the
     * object filed under its old hash.
     */
    private int count;

    private String network;

    /**
     * Kept on the instance but left out of both equals and hashCode.
     */
    private Context context;

    private int code;

    private String timestamp;

    private String tag;

    public EventData(String eventId, Map<String, String> params, String tag, int count, Context mContext) {
        this.tag = tag;
        this.eventId = eventId;
        // The network type is read once here, so it reflects the connection at creation time, not
        // at any later send.
        this.network = SystemInfo.getNetworkType(mContext);
        this.count = count;
        this.context = mContext;
        // Epoch milliseconds as decimal text; it takes part in equals, which makes events created
        // at different instants unequal.
        this.timestamp = "" + System.currentTimeMillis();
        this.params = params;
        // Every instance starts with code 1004, and no shown member changes it.
        this.code = 1004;
    }

    public boolean isValid() {
        // Accepts 1 through 10000 inclusive: a count of 0 or 10001 is logged and rejected, while
        // 10000 passes.
        if (getCount() <= 0 || getCount() > 10000) {
            uSDKLogger.debug("" + getCount());
            return false;
        }
        return true;
    }

    public String getEventId() {
        return eventId;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getNetwork() {
        return network;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The ternary yields the field itself when it is non-zero and 0 otherwise, so count, and
        // code below, contribute their plain value.
        result = prime * result + ((count == 0) ? 0 : count);
        result = prime * result + ((network == null) ? 0 : network.hashCode());
        result = prime * result + ((code == 0) ? 0 : code);
        result = prime * result + ((eventId == null) ? 0 : eventId.hashCode());
        result = prime * result + ((params == null) ? 0 : params.hashCode());
        result = prime * result + ((timestamp == null) ? 0 : timestamp.hashCode());
        result = prime * result + ((tag == null) ? 0 : tag.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        EventData other = (EventData) obj;
        // Fields are compared in the same order and set that hashCode uses, which keeps the hashes
        // of equal objects equal.
        if (count == 0) {
            if (other.count != 0) {
                return false;
            }
        } else if (count != other.count) {
            return false;
        }
        if (network == null) {
            if (other.network != null) {
                return false;
            }
        } else if (!network.equals(other.network)) {
            return false;
        }
        if (code == 0) {
            if (other.code != 0) {
                return false;
            }
        } else if (code != other.code) {
            return false;
        }
        if (eventId == null) {
            if (other.eventId != null) {
                return false;
            }
        } else if (!eventId.equals(other.eventId)) {
            return false;
        }
        if (params == null) {
            if (other.params != null) {
                return false;
            }
        } else if (!params.equals(other.params)) {
            return false;
        }
        if (timestamp == null) {
            if (other.timestamp != null) {
                return false;
            }
        } else if (!timestamp.equals(other.timestamp)) {
            return false;
        }
        if (tag == null) {
            if (other.tag != null) {
                return false;
            }
        } else if (!tag.equals(other.tag)) {
            return false;
        }
        return true;
    }
}
