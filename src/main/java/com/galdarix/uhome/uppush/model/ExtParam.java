/*
 * A string-keyed map of loosely typed extra parameters, with typed accessors for three known keys.
 * Values parsed from JSON may arrive as Double or String, so each getter tolerates several types.
 */
package com.galdarix.uhome.uppush.model;

import java.util.HashMap;

public class ExtParam extends HashMap<String, Object> {

    public static final String KEY_PUSH_RULE_ID = "pushRuleId";
    public static final String KEY_ACT_WITH_NOTIFY = "actWithNotify";
    public static final String KEY_ALLOW_MERGE = "allowMerge";

    /**
     * Only a stored Boolean counts, so the string "true" yields false.
     */
    public boolean isActWithNotify() {
        Object object = this.get(KEY_ACT_WITH_NOTIFY);
        if (object instanceof Boolean) {
            return (Boolean) object;
        }
        return false;
    }

    public void setActWithNotify(boolean actWithNotify) {
        this.put(KEY_ACT_WITH_NOTIFY, actWithNotify);
    }

    /**
     * A value that is not a String is converted with String.valueOf, so a parsed 12 that arrived
     * as the Double 12.0 yields "12.0".
     */
    public String getPushRuleId() {
        Object object = this.get(KEY_PUSH_RULE_ID);
        if (object == null) {
            return null;
        }
        if (object instanceof String) {
            return (String) object;
        }
        return String.valueOf(object);
    }

    public void setPushRuleId(String pushRuleId) {
        this.put(KEY_PUSH_RULE_ID, pushRuleId);
    }

    /**
     * Gives 0 when the value is absent, of another type or unparseable. For example, "3" gives 3,
     * "x" gives 0, and 2.7 truncates to 2.
     */
    public int getAllowMerge() {
        Object object = this.get(KEY_ALLOW_MERGE);
        if (object == null) {
            return 0;
        }
        if (object instanceof Integer) {
            return (int) object;
        }
        if (object instanceof Double) {
            return ((Double) object).intValue();
        }
        if (object instanceof String) {
            int result;
            try {
                result = Integer.parseInt((String) object);
            } catch (Exception e) {
                result = 0;
            }
            return result;
        }
        return 0;
    }

    public void setAllowMerge(int allowMerge) {
        this.put(KEY_ALLOW_MERGE, allowMerge);
    }
}
