/*
 * The top-level JSON body posted by PageTraceApi. It holds the PageTrace records under "messages"
 * and the system under "send_sys". "ver" and "category" default to "2.1" and "app2_log".
 */
package com.galdarix.uhome.uplus.page.trace.uploader.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 上送的页面数据包
 */
public class PageTracePacket {

    @SerializedName("send_sys") public String system;
    @SerializedName("messages") public List<PageTrace> traceList;

    @SerializedName("ver") public String version    = "2.1";
    public String category  = "app2_log";

    @Override
    public String toString() {
        return "PageTracePacket{" +
                "category='" + category + '\'' +
                ", version='" + version + '\'' +
                ", system='" + system + '\'' +
                ", traceList=" + traceList +
                '}';
    }
}
