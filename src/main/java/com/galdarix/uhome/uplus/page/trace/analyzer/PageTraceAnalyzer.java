/*
 * Contract for analyzers of page trace records: a setter for a resource directory path, then one
 * boolean-returning method for each record kind.
 */
package com.galdarix.uhome.uplus.page.trace.analyzer;

import com.galdarix.uhome.uplus.page.trace.database.item.ClickItem;
import com.galdarix.uhome.uplus.page.trace.database.item.CommonItem;
import com.galdarix.uhome.uplus.page.trace.database.item.ExposureItem;
import com.galdarix.uhome.uplus.page.trace.database.item.LifecycleItem;
import com.galdarix.uhome.uplus.page.trace.database.item.LoadTimeItem;

public interface PageTraceAnalyzer {

    void setResourceDirPath(String resourceDirPath);

    boolean analyzePageLifeCycle(LifecycleItem item);

    boolean analyzePageClickEvent(ClickItem item);

    boolean analyzePageExposureEvent(ExposureItem item);

    /**
     * Shares the LifecycleItem argument type with analyzePageLifeCycle, so callers choose between
     * the two by method, not by argument type.
     */
    boolean analyzePageLoadSuccess(LifecycleItem item);

    boolean analyzePageLoadTime(LoadTimeItem item);

    boolean analyzePageCommonEvent(CommonItem item); /* 自定义类型事件上报 */

}
