/*
 * Maps each server environment constant to a fixed type string, and fromType turns a string back
 * into its constant.
 */
package com.galdarix.uhome.uplus.config;

import com.galdarix.uhome.upbase.UpBaseHelper;

public enum ServerEnv {

    EV_UNKNOWN("UNKNOWN"),

    EV_SC("SHENGCHAN"),

    EV_YS("YANSHOU"),

    EV_LT("LIANTIAO"),

    EV_YZ("YANZHENG"),

    SE_ASIA_SC("SEA_SHENGCHAN"),
    SE_ASIA_YS("SEA_YANSHOU"),
    SE_ASIA_LT("SEA_LIANTIAO");


    private final String type;

    ServerEnv(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Scans values() in declaration order and returns the first match; a blank or unmatched type
     * gives EV_UNKNOWN, never null.
     */
    public static ServerEnv fromType(String type) {
        if (UpBaseHelper.isNotBlank(type)) {
            for (ServerEnv serverEnv : ServerEnv.values()) {
                if (UpBaseHelper.equals(serverEnv.type, type)) {
                    return serverEnv;
                }
            }
        }
        return EV_UNKNOWN;
    }

}
