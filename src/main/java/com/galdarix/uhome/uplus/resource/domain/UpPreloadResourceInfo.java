/*
 * Mutable value holder that names a resource to preload by name, type and an optional version.
 * Equality and hashing use all three fields, so two entries that differ only in version count as
 * distinct set members or map keys. A null version only equals another null version.
 */
package com.galdarix.uhome.uplus.resource.domain;

import java.util.Objects;

/**
 * 预加载资源数据定义
 */
public class UpPreloadResourceInfo {
    private String resName;
    private UpResourceType type;
    private String version;

    /**
     * Leaves version null, which equals and hashCode treat as a value of its own, not as a
     * wildcard that matches any version.
     */
    public UpPreloadResourceInfo(String resName, UpResourceType type) {
        this(resName, type, null);
    }

    public UpPreloadResourceInfo(String resName, UpResourceType type, String version) {
        this.resName = resName;
        this.type = type;
        this.version = version;
    }

    /**
     * Changing a field after the object is placed in a hashed collection changes its hash code, so
     * that entry can no longer be found there.
     */
    public void setResName(String resName) {
        this.resName = resName;
    }

    public void setType(UpResourceType type) {
        this.type = type;
    }

    public String getResName() {
        return resName;
    }

    public UpResourceType getType() {
        return type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "UpPreloadResourceInfo{" +
            "resName='" + resName + '\'' +
            ", type='" + type + '\'' +
            ", version=" + version +
            '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UpPreloadResourceInfo that = (UpPreloadResourceInfo) o;
        // The enum type is compared by identity, while Objects.equals lets the name and the
        // version be null.
        return Objects.equals(resName, that.resName) &&
            type == that.type &&
            Objects.equals(version, that.version);
    }

    @Override
    public int hashCode() {
        return Objects.hash(resName, type, version);
    }
}
