/*
 * Set-only holder: the five fields are written through setters and, within this class, read back
 * only by toString, which prints all of them whatever the type.
 */
package com.galdarix.uhome.uplus.plugins.network;

/**
 * Network state for getNetworkInfo: type 0 cellular (with cellType), 1 Wi-Fi (with mac and ssid),
 * 2 Bluetooth, 3 Ethernet.
 */
public class UpNetwork {

    /**
     * Not checked, so a value outside 0 to 3 is kept and printed as given.
     */
    private int type;
    private String ip;
    private int cellType;
    private String mac;
    private String ssid;

    public void setType(int type) {
        this.type = type;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setCellType(int cellType) {
        this.cellType = cellType;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public String toString() {
        return "UpNetwork{type=" + type + ", ip='" + ip + "', cellType=" + cellType + ", mac='" + mac + "', ssid='" + ssid + "'}";
    }
}
