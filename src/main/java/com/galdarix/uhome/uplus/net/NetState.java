/*
 * Mutable snapshot of the connection. ssid and gateway are null unless set, and the type starts as
 * NONE, so a fresh state reports disconnected.
 */
package com.galdarix.uhome.uplus.net;

/**
 * The current network: its type, and for WiFi the SSID and gateway address.
 */
public class NetState {

    private NetType type = NetType.NONE;

    private String ssid;

    private String gateway;

    /**
     * Any type but NONE counts as connected.
     */
    public boolean isConnected() {
        // The null check matters because setType accepts null; a null type then counts as
        // disconnected instead of failing.
        return type != null && type != NetType.NONE;
    }

    public NetType getType() {
        return type;
    }

    public void setType(NetType type) {
        this.type = type;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    @Override
    public String toString() {
        return "NetState{type=" + type + ", ssid='" + ssid + "', gateway='" + gateway + "'}";
    }
}
