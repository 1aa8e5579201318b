/*
 * Turns Nebula page events into lifecycle records and load-status reports for the page-trace
 * manager, and watches for a resource update of the page being shown. h5PageStarted records the
 * normalised share URL in originPageUrl, resets the status code to 200 and registers a local
 * broadcast receiver. h5PageError and h5PageFinished refine the code, and h5PageFinished reports
 * it. Lifecycle and load reports are sent only when the event's activity is the Nebula H5Activity.
 * The receiver, the page and the resource query state stay in fields until the cancel button or
 * onRelease unregisters them.
 */
package com.galdarix.uhome.nebula.trace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebViewClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.page.trace.PageTraceInjection;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceAppEvent;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceModel;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.util.HashMap;
import java.util.Map;

public class PageTraceModule extends H5SimplePlugin {

    /**
     * Set on each h5PageStarted and reused by later lifecycle and load reports of the same page;
     * empty until then.
     */
    String originPageUrl = "";

    private static final String H5_ACTIVITY = "com.alipay.mobile.nebulacore.ui.H5Activity";
    private static final int DEFAULT_CODE = 200;

    /**
     * Status reported on h5PageFinished: 200 unless an error event or a non-zero finished error
     * code replaced it.
     */
    private int code = DEFAULT_CODE;

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction("h5PageStarted");
        filter.addAction("h5PageError");
        filter.addAction("h5PageFinished");
        filter.addAction("h5PageClosed");
        filter.addAction("h5PageResume");
        filter.addAction("h5PagePause");
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        NebulaLog.logger().info("module: {}, action: {}, param: {}", getClass().getSimpleName()
                , event.getAction(), event.getParam());
        switch (event.getAction()) {
            case "h5PageStarted":
                originPageUrl = NebulaHelper.convertPageUrl(event.getH5page().getShareUrl());
                savePageLifeCycle(event, PageTraceAppEvent.CREATE);
                // A start is recorded as both CREATE and APPEAR, so a page gets its first APPEAR
                // without a resume event.
                savePageLifeCycle(event, PageTraceAppEvent.APPEAR);
                code = DEFAULT_CODE;
                registerResUpdateReceiver(event);
                break;
            case "h5PageError":
                code = convertErrorCode(event.getH5page().getPageData().getErrorCode());
                NebulaLog.logger().info("nebula h5PageError,statusCode={}", code);
                break;
            case "h5PageFinished":
                int finishedErrorCode = event.getH5page().getPageData().getErrorCode();
                // Zero means no error, so the code from start (200) or from an earlier h5PageError
                // is kept; e.g. a timeout error followed by a finished event with 0 still reports
                // 408.
                if (finishedErrorCode != 0) code = convertErrorCode(finishedErrorCode);
                NebulaLog.logger().info("nebula h5PageFinished,statusCode={}", code);
                reportPageLoadSuccess(event, String.valueOf(code));
                break;
            case "h5PageClosed":
                savePageLifeCycle(event, PageTraceAppEvent.DESTROY);
                // h5PageClosed is the only action that returns true; every other action ends in
                // false.
                return true;
            case "h5PageResume":
                savePageLifeCycle(event, PageTraceAppEvent.APPEAR);
                break;
            case "h5PagePause":
                savePageLifeCycle(event, PageTraceAppEvent.DISAPPEAR);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onRelease() {
        super.onRelease();
        unregisterResUpdateReceiver();
    }

    /**
     * Maps a WebViewClient error constant to an HTTP-like status: proxy authentication 407,
     * timeout 408, file not found 404, too many requests 421, and 400 for any other code such as
     * ERROR_HOST_LOOKUP.
     */
    private int convertErrorCode(int errorCode) {
        int code = 400;
        NebulaLog.logger().warn("convertErrorCode errorCode={}", errorCode);
        switch (errorCode){
            case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                code = 407;
                break;
            case WebViewClient.ERROR_TIMEOUT:
                code = 408;
                break;
            case WebViewClient.ERROR_FILE_NOT_FOUND:
                code = 404;
                break;
            case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                code = 421;
                break;
        }
        return code;
    }

    private void reportPageLoadSuccess(H5Event event, String statusCode) {
        NebulaLog.logger().info("reportPageLoadSuccess, url: {}, activity: {}", originPageUrl, event.getActivity());
        // Reports only when the hosting activity's local class name equals the Nebula H5Activity
        // name; any other host is skipped without a report.
        if (event.getActivity() != null && H5_ACTIVITY.equals(event.getActivity().getLocalClassName())) {
            PageTraceInjection.provideManager().reportPageLoadSuccess(event.getActivity(), originPageUrl, statusCode);
        }
    }

    private void savePageLifeCycle(H5Event event, PageTraceAppEvent lifeCycleEvent) {
        if (event.getActivity() != null && H5_ACTIVITY.equals(event.getActivity().getLocalClassName())) {
            NebulaLog.logger().info("savePageLifeCycle: {},ur: {}, activity: {}", lifeCycleEvent.name(), originPageUrl, event.getActivity());
            PageTraceModel model = new PageTraceModel();
            model.setAppEvent(lifeCycleEvent.getType());
            //生命周期只关注原始url
            model.setUrl(originPageUrl.isEmpty() ? NebulaHelper.convertPageUrl(event.getH5page().getShareUrl()) : originPageUrl);
            model.setBrowser(NebulaHelper.getUserAgent());
            PageTraceInjection.provideManager().savePageLifeCycle(event.getActivity(), model);
        }
    }

    /**
     * State for the resource-update watch; set by registerResUpdateReceiver and cleared by
     * unregisterResUpdateReceiver.
     */
    private H5Page h5Page;
    private Activity mContext;
    private BroadcastReceiver receiver;
    private String resUpgradeQuery, resUpgradeFragment;
    private String resUpgradeVersion, resUpgradeType, resUpgradeMonitor;

    private void registerResUpdateReceiver(H5Event event) {
        // A non-null receiver means a watch is active, so a later h5PageStarted keeps the first
        // page's settings.
        if (receiver != null) {
            NebulaLog.logger().error("*******************already register receiver*****************");
            return;
        }
        h5Page = event.getH5page();
        String url = h5Page.getUrl();
        Uri uri = Uri.parse(url);
        //轻应用页面跳转，后面带上要监听的res信息
        resUpgradeMonitor = NebulaHelper.getUrlParams(url, "resUpgradeMonitor");
        // Without a resUpgradeMonitor parameter no receiver is registered and receiver stays null,
        // so the next start tries again.
        if (TextUtils.isEmpty(resUpgradeMonitor)) {
            NebulaLog.logger().error("*******************resUpgradeMonitor is null*****************");
            return;
        }
        mContext = event.getActivity();
        // Query and fragment are kept so gotoNewPage can carry the same parameters onto the new
        // URL.
        resUpgradeQuery = uri.getQuery();
        resUpgradeFragment = uri.getFragment();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String resName = intent.getStringExtra("resName");
                NebulaLog.logger().info("****receiver res={}****", resName);
                // Only broadcasts naming the watched resource open the dialog; version and type
                // are kept for the trace events.
                if (resUpgradeMonitor.equals(resName)) {
                    resUpgradeVersion = intent.getStringExtra("resVersion");
                    resUpgradeType = intent.getStringExtra("resType");
                    showUpgradeMonitorDialog();
                }
            }
        };
        // Registered on the local broadcast manager, so only in-process broadcasts with this
        // action reach it.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, new IntentFilter("com.galdarix.uhome.uplus.intent.UPDATE_RESOURCE_SUCCESS"));
    }

    private void showUpgradeMonitorDialog() {
        // Skips the dialog when the activity is missing, destroyed or finishing, since a dialog
        // needs a live window.
        if (mContext == null || mContext.isDestroyed() || mContext.isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        // Not cancelable, so the user has to pick one of the two buttons.
        builder.setCancelable(false);

        builder.setTitle(R.string.nebula_res_update_title);
        builder.setMessage(R.string.nebula_res_update_content);
        builder.setPositiveButton(R.string.nebula_res_update_experience, (dialog, which) -> {
            gioTrace("MB16461", resUpgradeMonitor, resUpgradeVersion, resUpgradeType); //体验新版本
            // The receiver stays registered on this path; only cancel or onRelease removes it.
            gotoNewPage();
        });
        builder.setNegativeButton(R.string.nebula_res_update_cancel, (dialog, which) -> {
            gioTrace("MB16460", resUpgradeMonitor, resUpgradeVersion, resUpgradeType); //取消体验新版本
            unregisterResUpdateReceiver();
        });
        builder.show();
    }

    private void gotoNewPage() {
        StringBuilder stringBuilder = new StringBuilder("mpaas://");
        stringBuilder.append(resUpgradeMonitor);
        if (!TextUtils.isEmpty(resUpgradeQuery)) {
            stringBuilder.append("?");
            stringBuilder.append(resUpgradeQuery);
        }
        if (!TextUtils.isEmpty(resUpgradeFragment)) {
            stringBuilder.append("#");
            stringBuilder.append(resUpgradeFragment);
        }
        String newPageUrl = stringBuilder.toString();
        NebulaLog.logger().error("gotoNewPage={}", newPageUrl);
        VirtualDomain.getInstance().goToPage(newPageUrl);
    }

    private void unregisterResUpdateReceiver() {
        // With no receiver there is nothing to unregister and mContext may be null, so only h5Page
        // is cleared.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
            mContext = null;
            resUpgradeMonitor = null;
            resUpgradeQuery = null;
            resUpgradeFragment = null;
            receiver = null;
        }
        h5Page = null;
    }

    private void gioTrace(String eventId, String resName, String resVersion, String resType) {
        // Trace failures are logged and swallowed, so a dialog button click never throws from
        // here.
        try {
            Map<String, Object> trace = new HashMap<>();
            trace.put("res_name", resName);
            trace.put("res_type", resType);
            trace.put("res_version", resVersion);
            NebulaLog.logger().info("mpaas resName trace Gio eventId={}, trace ={}", eventId, trace);
            UpEventTrace.trace(eventId, trace);
        } catch (Exception e) {
            NebulaLog.logger().error("mpaas resName trace Gio trace exception:", e);
        }
    }
}
