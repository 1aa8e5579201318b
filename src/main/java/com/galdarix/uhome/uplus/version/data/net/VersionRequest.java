/*
 * Fields are set only by the constructor and have no getters; null arguments are stored as given.
 */
package com.galdarix.uhome.uplus.version.data.net;

/**
 * Version check of this app: its app id, version name and channel.
 */
public class VersionRequest {

    private String appId;

    private String versionName;

    private String channel;

    public VersionRequest(String appId, String versionName, String channel) {
        this.appId = appId;
        this.versionName = versionName;
        this.channel = channel;
    }
}
