/*
 * Describes an app record with a name, numeric type, version, channel and device id, plus the
 * network type captured when the constructor runs. equals compares all six fields with null-safe
 * checks. There are no setters, so a record's equality is fixed once it is built.
 */
package com.galdarix.uhome.analytics.model;

import android.content.Context;

import com.galdarix.uhome.analytics.util.SystemInfo;

public class EventRecord {
    private String name;
    private String network;
    private int type = 0;
    private String version = "";
    private String channel = "";
    private String deviceId;

    public EventRecord(String name, int type, String version, String channel, String deviceId, Context context) {
        this.type = type;
        this.name = name;
        // Looked up from the given Context at construction; the Context itself is not kept.
        this.network = SystemInfo.getNetworkType(context);
        this.version = version;
        this.channel = channel;
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public String getNetwork() {
        return network;
    }

    public int getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EventRecord that = (EventRecord) o;

        if (type != that.type) return false;
        if (version != null ? !version.equals(that.version) : that.version != null) return false;
        if (channel != null ? !channel.equals(that.channel) : that.channel != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (network != null ? !network.equals(that.network) : that.network != null) return false;
        // Two records are equal only when every field matches, with two nulls counting as a match.
        return deviceId != null ? deviceId.equals(that.deviceId) : that.deviceId == null;
    }

    @Override
    public int hashCode() {
        // Every field this hash reads is also compared in equals, so equal records produce equal
        // hashes.
        int result = 31 + network.hashCode();
        result = 31 * result + type;
        result = 31 * result + name.hashCode();
        result = 31 * result + version.hashCode();
        result = 31 * result + version.hashCode();
        result = 31 * result + deviceId.hashCode();
        return result;
    }
}
