package com.galdarix.uhome.uplus.plugins.trace;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceClickModel;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceCommonModel;
import com.galdarix.uhome.uplus.plugins.core.UpPluginErrors;

import java.util.Map;

import org.json.JSONObject;

/**
 * Trace calls exposed to plugins; each method answers through the callback, with success or an
 * invalid-argument result.
 */
public interface UpTracePluginDelegate extends UpPluginErrors.ExtraCode {

    /**
     * 上报页面自定义跳转事件
     *
     * @param activity
     * @param tracer
     * @param callback
     */
    void reportSelfPageChange(Activity activity, UpTracer tracer, UpBaseCallback<String> callback);

    /**
     * 上报页面自定义跳转事件
     *
     * @param fragment
     * @param tracer
     * @param callback
     */
    void reportSelfPageChange(Fragment fragment, UpTracer tracer, UpBaseCallback<String> callback);

    /**
     * 上报页面点击事件
     *
     * @param pageUrl
     * @param actionCode
     * @param actionParams
     * @param callback
     */
    void reportPageClickEvent(String pageUrl, String actionCode, Map<String, String> actionParams, UpBaseCallback<String> callback);


    /**
     * 上报页面曝光事件
     *
     * @param pageTraceClickModel
     * @param callback
     */
    void reportPageExposureEvent(PageTraceClickModel pageTraceClickModel, UpBaseCallback<String> callback);

    /**
     * 上报页面加载时间
     *
     * @param pageName
     * @param eventCoast
     * @param exParam
     * @param callback
     */
    void reportPageLoadTime(String pageName, String eventCoast, String exParam, UpBaseCallback<String> callback);


    /**
     * 上报页面加载成功
     *
     * @param activity
     * @param pageUrl
     * @param exParam
     * @param callback
     */
    void reportPageLoadSuccess(Activity activity, String pageUrl, String exParam, UpBaseCallback<String> callback);


    /**
     * 上报页面加载成功
     * 使用Activity跳转Fragment切换页面,需要使用此接口进行页面跳转事件上报
     *
     * @param fragment
     * @param pageUrl
     * @param exParam
     * @param callback
     */
    void reportPageLoadSuccess(Fragment fragment, String pageUrl, String exParam, UpBaseCallback<String> callback);

    /**
     * 上报通用事件
     *
     * @param pageTraceCommonModel
     * @param callback
     */
    void savePageCommonEvent(PageTraceCommonModel pageTraceCommonModel, UpBaseCallback<String> callback);

    /**
     * 放置H5跳转原生事件的埋点
     *
     * @param eventId
     * @param callback
     */
    void gioTrack(String eventId, UpBaseCallback callback);

    /**
     * 放置H5跳转原生事件(带参数)的埋点
     *
     * @param eventId
     * @param jsonObject
     * @param callback
     */
    void gioTrackWithVariable(String eventId, JSONObject jsonObject, UpBaseCallback callback);

}
