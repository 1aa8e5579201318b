/*
 * Lists the connection categories the plugin distinguishes, each with a display label.
 */
package com.galdarix.uhome.uplus.plugin.upnetworkplugin.model;

public enum NetworkType {

    NETWORK_WIFI("WiFi"),
    NETWORK_MOBILE("MOBILE"),
    NETWORK_UNKNOWN("Unknown"),
    NETWORK_NO("No Network");

    private String desc;

    NetworkType(String desc) {
        this.desc = desc;
    }
}
