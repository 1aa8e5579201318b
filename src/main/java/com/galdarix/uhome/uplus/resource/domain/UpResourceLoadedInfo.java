/*
 * Immutable record of one resource load: name, type text, version and a timestamp string from the
 * caller. A random UUID is attached at construction. Because the UUID takes part in equals and
 * hashCode, two records built from identical arguments are still distinct, so each load stays a
 * separate entry.
 */
package com.galdarix.uhome.uplus.resource.domain;

import java.util.Objects;
import java.util.UUID;

public class UpResourceLoadedInfo {
    String uuid;
    String timestamp;
    String resName;
    String resType;
    String resVersion;

    /**
     * The timestamp is stored as given; UpLoadReporterImpl passes the millisecond clock as a
     * decimal string.
     */
    public UpResourceLoadedInfo(String resName, String resType, String resVersion, String timestamp) {
        this.uuid = UUID.randomUUID().toString();
        this.timestamp = timestamp;
        this.resName = resName;
        this.resType = resType;
        this.resVersion = resVersion;
    }

    public String getUuid() {
        return uuid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getResName() {
        return resName;
    }

    public String getResType() {
        return resType;
    }

    public String getResVersion() {
        return resVersion;
    }

    /**
     * This object's fields are dereferenced directly, so any null field here raises
     * NullPointerException, while the other object's fields may be null. hashCode accepts nulls.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UpResourceLoadedInfo that = (UpResourceLoadedInfo) o;
        return uuid.equals(that.uuid) &&
                timestamp.equals(that.timestamp) &&
                resName.equals(that.resName) &&
                resType.equals(that.resType) &&
                resVersion.equals(that.resVersion);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid, timestamp, resName, resType, resVersion);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UpResourceLoadedInfo{");
        sb.append("uuid='").append(uuid).append('\'');
        sb.append(", timestamp='").append(timestamp).append('\'');
        sb.append(", resName='").append(resName).append('\'');
        sb.append(", resType='").append(resType).append('\'');
        sb.append(", resVersion='").append(resVersion).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
