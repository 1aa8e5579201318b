/*
 * Holds one key/value header attached to an analytics event. insertEvent stores key and value and
 * stamps itemId with the new event row id, while getEventsWithHeaders rebuilds all four fields
 * from a uanalytics_header row. Only key and value have getters.
 */
package com.galdarix.uhome.analytics.db;

/**
 * 事件对应的header
 *
 */
public class EventHeader {

	private int headId;
	private int itemId;
	private String key;
	private String value;

    public EventHeader() {
    }

    public EventHeader(String key,String value)
    {
        this.key=key;
        this.value=value;
    }
    public void setHeadId(int headId) {
        this.headId = headId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "EventHeader{" +
                "headId=" + headId +
                ", itemId=" + itemId +
                ", key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }

	
}
