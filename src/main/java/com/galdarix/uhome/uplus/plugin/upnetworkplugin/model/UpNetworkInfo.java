/*
 * Plain mutable holder with no checks or logic: every field starts as null and each setter
 * overwrites it as given, so fields that do not fit the current type stay null unless someone sets
 * them.
 */
package com.galdarix.uhome.uplus.plugin.upnetworkplugin.model;

/**
 * The current connection: type ("WiFi" or "cell"), the cellular generation for cell, and ip, mac
 * and ssid for WiFi.
 */
public class UpNetworkInfo {
    private String type;
    /**
     * Meant to be read only when type is cell.
     */
    private String cellType;
    private String ip;
    private String mac;
    private String ssid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCellType() {
        return cellType;
    }

    public void setCellType(String cellType) {
        this.cellType = cellType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
