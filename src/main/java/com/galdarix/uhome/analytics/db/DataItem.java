/*
 * A plain holder for one upload record. Each field has a setter and, except sendFlag, a getter;
 * nothing is checked or defaulted beyond Java's zero and null. The byte array and header list are
 * kept as the very objects passed in, so a caller that changes them afterwards changes this record
 * too.
 */
package com.galdarix.uhome.analytics.db;

import java.util.Arrays;
import java.util.List;

/**
 * 将需要上传的数据存储
 *
 */
public class DataItem {
    /**
     * Narrowed from the SQLite row id.
     */
    private int itemId;         // item id
    /**
     * getEventsWithoutHeaders orders results by this value.
     */
    private long session;       // 序号
    private byte[] contentData; // 内容的字节数组
    private String uid;         // userId
    private int cmd;            // commandId
    /**
     * Written by setSendFlag and printed by toString, but it has no getter, so other classes
     * cannot read it back from this object.
     */
    private int sendFlag;       // 上传状态
    /**
     * Filled only by getEventsWithHeaders; null otherwise.
     */
    private List<EventHeader> headers;

    public int getItemId() {
        return itemId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getSession() {
        return session;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setSession(long session) {
        this.session = session;
    }

    public int getCmd() {
        return cmd;
    }

    public byte[] getContentData() {
        return contentData;
    }

    public void setContentData(byte[] contentData) {
        this.contentData = contentData;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setHeaders(List<EventHeader> headers) {
        this.headers = headers;
    }

    public List<EventHeader> getHeaders() {
        return headers;
    }

    public void setSendFlag(int sendFlag) {
        this.sendFlag = sendFlag;
    }

    /**
     * Arrays.toString lists every byte, so large content makes a very long string; a null array or
     * null header list prints as null.
     */
    @Override
    public String toString() {
        return "DataItem{" +
                "item_id=" + itemId +
                ", session=" + session +
                ", contentData=" + Arrays.toString(contentData) +
                ", uid='" + uid + '\'' +
                ", cmd=" + cmd +
                ", sendFlag=" + sendFlag +
                ", headers=" + headers +
                '}';
    }
}
