/*
 * Mutable holder for request header values: app id, app key, secret key, command type and a map of
 * extra headers. Each string getter turns an unset field into an empty string, so callers never
 * get null from them.
 */
package com.galdarix.uhome.analytics.model;

import com.zalteno.library.common.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 头部Bean
 */
public final class ProtoBufHttpHead {

    private String appId;

    private String appKey;

    private String secretKey;

    private String cmdType;

    /**
     * getExtendHeaders returns this live map, so changes made through that reference skip
     * addHeader's checks.
     */
    private Map<String, String> headExtends = new HashMap<>(10);

    public String getAppId() {
        return appId == null ? "" : appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSecretKey() {
        return secretKey == null ? "" : secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getCmdType() {
        return cmdType == null ? "" : cmdType;
    }

    public void setCmdType(String cmdType) {
        this.cmdType = cmdType;
    }

    public void addHeader(String key, String value) {
        // A pair whose key or value is empty according to StringUtil is dropped silently, and a
        // repeated key replaces the earlier value.
        if (!StringUtil.isEmpty(key) && !StringUtil.isEmpty(value)) {
            headExtends.put(key, value);
        }
    }

    public Map<String, String> getExtendHeaders() {
        return headExtends;
    }

    public String getAppKey() {
        return appKey == null ? "" : appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
