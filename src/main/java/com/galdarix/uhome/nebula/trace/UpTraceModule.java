/*
 * Dispatches page-trace and growth-tracking bridge actions from H5 pages to action handlers. Five
 * actions are passed to a fresh action object on each call. The two gio actions build a tracking
 * event with an UpTracePlugin delegate and a callback that converts its data to JSON and sends it
 * as the bridge result. The only state is pageUrl: reportSelfPageChange sets it and later
 * reportPageClickEvent calls receive it, so each click is tied to the last page change the page
 * announced.
 */
package com.galdarix.uhome.nebula.trace;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.trace.action.ReportPageClickEvent;
import com.galdarix.uhome.nebula.trace.action.ReportPageExposureEvent;
import com.galdarix.uhome.nebula.trace.action.ReportSelfPageChange;
import com.galdarix.uhome.nebula.trace.action.SavePageCommonEvent;
import com.galdarix.uhome.nebula.trace.action.SavePageLoadTime;
import com.galdarix.uhome.nebula.trace.impl.GrowIoTrackNebulaEvent;
import com.galdarix.uhome.nebula.trace.impl.GrowIoTrackWithVariableNebulaEvent;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.trace.UpTracePlugin;

public class UpTraceModule extends H5SimplePlugin {

    public static final String PAGE_CLICK_EVENT = "reportPageClickEvent";
    public static final String PAGE_TRACE_EXPOSURE_EVENT = "reportPageExposureEvent";
    public static final String PAGE_TRACE_CHANGE_EVENT = "reportSelfPageChange";
    public static final String PAGE_LOAD_TIME_EVENT = "statPageEventData";
    public static final String PAGE_TRACE_COMMON_EVENT = "savePageCommonEvent";
    public static final String GIO_TRACK_EVENT = "gioTrack";
    public static final String GIO_TRACK_WITH_VARIABLE_EVENT = "gioTrackWithVariable";

    /**
     * Empty until the first reportSelfPageChange, so click reports before that carry an empty URL.
     */
    private String pageUrl = "";

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(PAGE_CLICK_EVENT);
        filter.addAction(PAGE_TRACE_CHANGE_EVENT);
        filter.addAction(PAGE_LOAD_TIME_EVENT);
        filter.addAction(PAGE_TRACE_EXPOSURE_EVENT);
        filter.addAction(PAGE_TRACE_COMMON_EVENT);
        filter.addAction(GIO_TRACK_EVENT);
        filter.addAction(GIO_TRACK_WITH_VARIABLE_EVENT);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        NebulaLog.logger().info("module: {}, action: {}, param: {}", getClass().getSimpleName()
                , event.getAction(), event.getParam());
        switch (event.getAction()) {
            case PAGE_CLICK_EVENT:
                new ReportPageClickEvent(pageUrl).execute(event, context);
                break;
            case PAGE_TRACE_CHANGE_EVENT:
                // Stored before running the change handler, so later clicks on this plugin use the
                // new URL.
                pageUrl = NebulaHelper.optString(event.getParam(), "selfPageUrl");
                new ReportSelfPageChange().execute(event, context);
                break;
            case PAGE_LOAD_TIME_EVENT:
                new SavePageLoadTime().execute(event, context);
                break;
            case PAGE_TRACE_EXPOSURE_EVENT:
                new ReportPageExposureEvent().execute(event, context);
                break;
            case PAGE_TRACE_COMMON_EVENT:
                new SavePageCommonEvent().execute(event, context);
                break;
            case GIO_TRACK_EVENT:
                gioTrack(event, context);
                break;
            case GIO_TRACK_WITH_VARIABLE_EVENT:
                gioTrackWithVariable(event, context);
                break;
            default:
                // Unknown actions return false; every handled action returns true whatever its
                // handler did.
                return false;
        }
        return true;
    }

    private void gioTrack(H5Event event, H5BridgeContext context) {
        GrowIoTrackNebulaEvent growIoEvent = new GrowIoTrackNebulaEvent();
        growIoEvent.setDelegate(new UpTracePlugin());
        // The code argument is not used; only data is converted and sent back to the page.
        growIoEvent.setCallback((act, data, code) -> {
            JSONObject result = NebulaHelper.convertJsonObject(data);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), result);
            context.sendBridgeResult(result);
        });
        growIoEvent.execute(event, context);
    }

    private void gioTrackWithVariable(H5Event event, H5BridgeContext context) {
        // Same flow as gioTrack with the variable-carrying event class; delegate and callback are
        // set before execute so the result can reach the page.
        GrowIoTrackWithVariableNebulaEvent growIoEvent = new GrowIoTrackWithVariableNebulaEvent();
        growIoEvent.setDelegate(new UpTracePlugin());
        growIoEvent.setCallback((act, data, code) -> {
            JSONObject result = NebulaHelper.convertJsonObject(data);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), result);
            context.sendBridgeResult(result);
        });
        growIoEvent.execute(event, context);
    }
}
