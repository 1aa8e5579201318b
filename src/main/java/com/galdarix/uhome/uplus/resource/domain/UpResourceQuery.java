/*
 * Mutable record of one resource query: its id, create and update times, app version, condition
 * string and origin code. It has no checks of its own.
 */
package com.galdarix.uhome.uplus.resource.domain;

/**
 * 资源查询条件. One row of ur_conditions: the combined condition string, the app version and the
 * function it was asked from; updateTime tells when its resource list was last fetched.
 */
public class UpResourceQuery {

    /**
     * Boxed, so it can be null, unlike the two long times, which start at 0.
     */
    private Long id;
    private long createTime;
    private long updateTime;
    private String appVersion;
    private String condition;
    /**
     * A plain int; nothing here checks its range.
     */
    private int fromFunc;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public int getFromFunc() {
        return fromFunc;
    }

    public void setFromFunc(int fromFunc) {
        this.fromFunc = fromFunc;
    }

    @Override
    public String toString() {
        // Prints every field. Without an equals or hashCode, two queries with the same condition
        // are still distinct objects in collections.
        return "UpResourceQuery{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", appVersion='" + appVersion + '\'' +
                ", condition='" + condition + '\'' +
                ", fromFunc=" + fromFunc +
                '}';
    }
}
