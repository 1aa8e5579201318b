/*
 * Implements the trace plugin calls: each method checks its inputs and passes valid ones to the
 * page-trace manager from PageTraceInjection.provideManager() or to UpPluginTraceUtil. It then
 * reports success through invokeCallback. A rejected input goes to invokeIllegalArgument instead,
 * and the method returns before anything is recorded. The Activity and Fragment overloads run the
 * same checks and differ only in the host they pass on. Success carries null data and is sent only
 * after the forwarding call returns, so an exception there means the callback is never invoked.
 */
package com.galdarix.uhome.uplus.plugins.trace;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.page.trace.PageTraceInjection;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceClickModel;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceCommonModel;
import com.galdarix.uhome.uplus.plugins.core.UpPluginBase;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import java.util.Map;

import org.json.JSONObject;

public class UpTracePlugin extends UpPluginBase implements UpTracePluginDelegate {

    /**
     * Builds the shared failure result from UpBaseCode.INVALID, the extra code 900003, a fixed
     * Chinese text and the caller's message.
     */
    protected void invokeIllegalArgument(final UpBaseCallback<String> callback, final String message) {
        UpBaseResult<String> result = new UpBaseResult<>(UpBaseCode.INVALID, message, "900003", "非法参数错误");
        invokeCallback(result, callback);
    }

    @Override
    public void reportSelfPageChange(Activity activity, UpTracer tracer, final UpBaseCallback<String> callback) {
        // Only the tracer and its URL are required; title, browser and extra info go to the
        // manager as they are, even if null, and the activity itself is not checked.
        if (tracer == null) {
            invokeIllegalArgument(callback, "UpTracer is NULL");
            return;
        }

        String url = tracer.getUrl();
        if (UpBaseHelper.isBlank(url)) {
            invokeIllegalArgument(callback, "页面地址不能为空");
            return;
        }

        String title = tracer.getTitle();
        String browser = tracer.getBrowser();
        Map<String, String> extentInfo = tracer.getExtentInfo();
        PageTraceInjection.provideManager().savePageTrace(activity, url, title, browser, extentInfo);
        invokeCallback(createSuccessResult(null), callback);
    }

    @Override
    public void reportSelfPageChange(Fragment fragment, UpTracer tracer, final UpBaseCallback<String> callback) {
        // Same checks as the Activity overload, so a null tracer or blank URL fails before the
        // fragment is used.
        if (tracer == null) {
            invokeIllegalArgument(callback, "UpTracer is NULL");
            return;
        }

        String url = tracer.getUrl();
        if (UpBaseHelper.isBlank(url)) {
            invokeIllegalArgument(callback, "页面地址不能为空");
            return;
        }

        String title = tracer.getTitle();
        String browser = tracer.getBrowser();
        Map<String, String> extentInfo = tracer.getExtentInfo();
        PageTraceInjection.provideManager().savePageTrace(fragment, url, title, browser, extentInfo);
        invokeCallback(createSuccessResult(null), callback);
    }

    @Override
    public void reportPageClickEvent(String pageUrl, String actionCode, Map<String, String> actionParams, final UpBaseCallback<String> callback) {
        if (UpBaseHelper.isBlank(pageUrl)) {
            invokeIllegalArgument(callback, "页面地址不能为空");
            return;
        }

        // Both the page URL and actionCode must be non-blank; actionParams is forwarded unchecked
        // and may be null.
        if (UpBaseHelper.isBlank(actionCode)) {
            invokeIllegalArgument(callback, "actionCode不能为空");
            return;
        }

        PageTraceInjection.provideManager().savePageClickEvent(pageUrl, actionCode, actionParams);
        invokeCallback(createSuccessResult(null), callback);
    }


    @Override
    public void reportPageExposureEvent(PageTraceClickModel pageTraceClickModel, final UpBaseCallback<String> callback) {
        // All field rules live in checkPageExposureParameter; any failure gives one generic
        // message, and the specific reason appears only in the log.
        if (!checkPageExposureParameter(pageTraceClickModel)) {
            invokeIllegalArgument(callback, "参数校验失败");
            return;
        }

        PageTraceInjection.provideManager().savePageExposureEvent(pageTraceClickModel);
        invokeCallback(createSuccessResult(null), callback);
    }

    @Override
    public void reportPageLoadTime(String pageName, String eventCoast, String exParam, final UpBaseCallback<String> callback) {
        if (UpBaseHelper.isBlank(pageName)) {
            invokeIllegalArgument(callback, "pageName不能为空");
            return;
        }

        // Only pageName and eventCoast must be non-blank; exParam is passed on unchecked.
        if (UpBaseHelper.isBlank(eventCoast)) {
            invokeIllegalArgument(callback, "tagName不能为空");
            return;
        }

        PageTraceInjection.provideManager().savePageLoadTime(pageName, eventCoast, exParam);
        invokeCallback(createSuccessResult(null), callback);
    }

    @Override
    public void reportPageLoadSuccess(Activity activity, String pageUrl, String exParam, final UpBaseCallback<String> callback) {
        if (UpBaseHelper.isBlank(pageUrl)) {
            invokeIllegalArgument(callback, "页面地址不能为空");
            return;
        }
        PageTraceInjection.provideManager().reportPageLoadSuccess(activity, pageUrl, exParam);
        invokeCallback(createSuccessResult(null), callback);
    }

    @Override
    public void reportPageLoadSuccess(Fragment fragment, String pageUrl, String exParam, final UpBaseCallback<String> callback) {
        if (UpBaseHelper.isBlank(pageUrl)) {
            invokeIllegalArgument(callback, "页面地址不能为空");
            return;
        }
        PageTraceInjection.provideManager().reportPageLoadSuccess(fragment, pageUrl, exParam);
        invokeCallback(createSuccessResult(null), callback);
    }

    @Override
    public void savePageCommonEvent(PageTraceCommonModel pageTraceCommonModel, final UpBaseCallback<String> callback) {
        // There is no validation here: the model, even a null one, goes straight to the manager.
        PageTraceInjection.provideManager().savePageCommonEvent(pageTraceCommonModel);
        invokeCallback(createSuccessResult(null), callback);
    }

    @Override
    public void gioTrack(String eventId, UpBaseCallback callback) {
        if (UpBaseHelper.isBlank(eventId)) {
            invokeIllegalArgument(callback, "参数错误");
            return;
        }
        UpPluginTraceUtil.trace(eventId);
        invokeCallback(createSuccessResult(null), callback);
    }

    @Override
    public void gioTrackWithVariable(String eventId, JSONObject jsonObject, UpBaseCallback callback) {
        // Unlike gioTrack, this requires parameters: a null JSONObject is rejected, so the
        // conversion's empty-map case is never reached from this path.
        if (UpBaseHelper.isBlank(eventId) || jsonObject == null) {
            invokeIllegalArgument(callback, "参数错误");
            return;
        }
        UpPluginTraceUtil.trace(eventId, jsonObject);
        invokeCallback(createSuccessResult(null), callback);
    }

    private boolean checkPageExposureParameter(PageTraceClickModel pageTraceClickModel) {
        // A null model fails without logging; otherwise URL, actionCode and browser are tested in
        // that order, and the first blank one is logged and ends the check. For example, a model
        // with a URL but a blank actionCode logs "actionCode为空" and never reads the browser.
        if (pageTraceClickModel == null) {
            return false;
        }
        String pageUrl = pageTraceClickModel.getUrl();
        if (UpBaseHelper.isBlank(pageUrl)) {
            UpPluginLog.logger().info("页面地址为空");
            return false;
        }
        String actionCode = pageTraceClickModel.getActionCode();
        if (UpBaseHelper.isBlank(actionCode)) {
            UpPluginLog.logger().info("actionCode为空");
            return false;
        }

        String browser = pageTraceClickModel.getBrowser();
        if (UpBaseHelper.isBlank(browser)) {
            UpPluginLog.logger().info("浏览器类型为空");
            return false;
        }

        return true;

    }


}
