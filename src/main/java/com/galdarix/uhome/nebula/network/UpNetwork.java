/*
 * Mutable value object for one network snapshot; fields that do not apply to the current type stay
 * at their defaults.
 */
package com.galdarix.uhome.nebula.network;

/**
 * Network state for getNetworkInfo: type 0 cellular (with cellType), 1 Wi-Fi (with mac and ssid).
 */
public class UpNetwork {

    /**
     * 0 is also the int default, so an UpNetwork whose type was never set reads as cellular.
     */
    private int type;
    private String ip;
    /**
     * Nothing here checks that cellType goes with type 0, or that mac and ssid go with type 1.
     */
    private int cellType;
    private String mac;
    private String ssid;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getCellType() {
        return cellType;
    }

    public void setCellType(int cellType) {
        this.cellType = cellType;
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
