/*
 * Holds the fields that LifecycleItem and LoadTimeItem build on: a numeric id, a ts timestamp and
 * three string identifiers. Each subclass overrides simpleString to write its own fields first and
 * then append this class's text, and toString wraps the result in the subclass's own label.
 */
package com.galdarix.uhome.uplus.page.trace.database.item;

public abstract class DataItem {

    private long id;

    private long ts;

    private String guid;

    private String userCenterId;

    private String channelId;

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(final long ts) {
        this.ts = ts;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(final String guid) {
        this.guid = guid;
    }

    public String getUserCenterId() {
        return userCenterId;
    }

    public void setUserCenterId(final String userCenterId) {
        this.userCenterId = userCenterId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(final String channelId) {
        this.channelId = channelId;
    }

    /**
     * Strings are wrapped in single quotes, and an unset one prints as 'null' because
     * concatenation turns a null reference into that text.
     */
    protected String simpleString() {
        return "id=" + id +
                ", ts=" + ts +
                ", guid='" + guid + '\'' +
                ", userCenterId='" + userCenterId + '\'' +
                ", channelId='" + channelId + '\'';
    }

    @Override
    public String toString() {
        return "DataItem{" + simpleString() + '}';
    }
}
