package com.galdarix.uhome.uplus.page.trace.uploader;

import com.galdarix.uhome.uplus.page.trace.database.item.BigDataItem;

import java.util.List;

/**
 * 数据上送代理，用于处理待上送的页面数据。
 */
public interface PageTraceReportDelegate {

    /**
     * 处理待上送的页面数据。
     *
     * @param traceList 页面数据
     */
    void upload(List<BigDataItem> traceList);

}
