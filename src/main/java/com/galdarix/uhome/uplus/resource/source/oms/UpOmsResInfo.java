/*
 * A read-only record with getters only. Its private fields get their values when a reply is
 * parsed, and keys the server leaves out keep their defaults, null or false. Most values stay as
 * the strings sent, hideStatusBar included. forceUpgrade is the only boolean, and resRules is kept
 * as a raw Gson JsonObject for the data sources to interpret.
 */
package com.galdarix.uhome.uplus.resource.source.oms;

import com.google.gson.JsonObject;

/**
 * One resource entry as the OMS/UPM (and SE-Asia) servers send it; parsed into UpResourceInfo by
 * the data sources.
 */
public class UpOmsResInfo {
    private String name;
    private String type;
    private String version;
    private String url;
    private String md5;
    private String model;
    private String typeId;
    private String prodNo;
    private String deviceTypeIndex;
    private String resourceType;
    /**
     * A string, not a boolean: getHideStatusBar returns the text exactly as received.
     */
    private String hideStatusBar;
    /**
     * False when the key is absent.
     */
    private boolean forceUpgrade;
    /**
     * The nested JSON is held unparsed. getResRules returns this same instance, so changes made
     * through it change this record.
     */
    private JsonObject resRules;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getModel() {
        return model;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getProdNo() {
        return prodNo;
    }

    public String getDeviceTypeIndex() {
        return deviceTypeIndex;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getHideStatusBar() {
        return hideStatusBar;
    }

    public boolean isForceUpgrade() {
        return forceUpgrade;
    }

    public JsonObject getResRules() {
        return resRules;
    }

    @Override
    public String toString() {
        // resRules is printed through JsonObject.toString, which renders it as JSON text.
        return "UpOmsResInfo{" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", version='" + version + '\'' +
                ", url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", model='" + model + '\'' +
                ", typeId='" + typeId + '\'' +
                ", prodNo='" + prodNo + '\'' +
                ", deviceTypeIndex='" + deviceTypeIndex + '\'' +
                ", resourceType='" + resourceType + '\'' +
                ", hideStatusBar='" + hideStatusBar + '\'' +
                ", forceUpgrade=" + forceUpgrade +
                ", resRules=" + resRules +
                '}';
    }
}
