package com.galdarix.uhome.uplus.page.trace.tracker;

import com.galdarix.uhome.uplus.page.trace.database.item.ClickItem;
import com.galdarix.uhome.uplus.page.trace.database.item.CommonItem;
import com.galdarix.uhome.uplus.page.trace.database.item.ExposureItem;
import com.galdarix.uhome.uplus.page.trace.database.item.LifecycleItem;
import com.galdarix.uhome.uplus.page.trace.database.item.LoadTimeItem;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceClickModel;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceCommonModel;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceModel;

/**
 * @Description: 页面埋点
 */
public interface PageTracker {
    // 插入一条页面生命周期数据
    LifecycleItem savePageLifeCycle(PageTraceModel model, String pageHash, String parentHash, boolean isTaskEnter);
    // 插入一条自定义事件数据
    CommonItem savePageCommonEvent(PageTraceCommonModel model);
    // 插入一条页面加载成功数据
    LifecycleItem savePageLoadSuccess(PageTraceModel model, String pageHash, String parentHash, String openId);
    // 插入一条页面点击数据
    ClickItem savePageClickEvent(PageTraceClickModel model);
    // 插入一条页面曝光数据
    ExposureItem savePageExposureEvent(PageTraceClickModel model);
    // 插入一条页面加载时间数据
    LoadTimeItem savePageLoadTime(String pageHash, String parentHash, String openId);
}
