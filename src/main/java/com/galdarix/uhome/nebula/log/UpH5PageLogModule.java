/*
 * Bridges H5 page logging to native logging and log upload. handleEvent routes the three
 * registered actions, and enableConsoleLog sets a per-instance flag. printH5PageLog writes the
 * page's message to NebulaLog only while that flag is set. uploadH5Log starts a log-file upload
 * whose callbacks answer the bridge call and push progress events to the page. The flag starts
 * false, so printLog calls are acknowledged but dropped until enableConsoleLog turns it on.
 */
package com.galdarix.uhome.nebula.log;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplog.UpLoggerInjection;
import com.galdarix.uhome.uplog.core.callback.UpLoadCallback;

public class UpH5PageLogModule extends H5SimplePlugin {
    public static final String ACTION_ENABLE_CONSOLE = "enableConsoleLog";
    public static final String ACTION_PRINT_LOG = "printLog";
    public static final String ACTION_UPLOAD_LOG = "uploadLogFiles";

    /**
     * Read by every later printLog on this plugin instance and written only by enableConsoleLog.
     */
    private boolean enableLog = false;

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(ACTION_ENABLE_CONSOLE);
        filter.addAction(ACTION_PRINT_LOG);
        filter.addAction(ACTION_UPLOAD_LOG);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        NebulaLog.logger().info("module: {}, action: {}, param: {}", this.getClass().getSimpleName(), event.getAction(), event.getParam());
        String action = event.getAction();
        // The switch compares exact strings; any action outside the three constants returns false,
        // reporting the event as not handled here.
        switch (action) {
            case ACTION_ENABLE_CONSOLE:
                enableConsoleLog(event, context);
                return true;
            case ACTION_PRINT_LOG:
                printH5PageLog(event, context);
                return true;
            case ACTION_UPLOAD_LOG:
                uploadH5Log(event, context);
                return true;
            default:
                return false;
        }
    }

    private void enableConsoleLog(H5Event event, H5BridgeContext context) {
        JSONObject jsonParam = event.getParam();
        // A missing "enable" key falls back to false, so a call without it turns page logging off.
        boolean enable = NebulaHelper.optBoolean(jsonParam, "enable", false);
        enableLog = enable;
        context.sendBridgeResult(CommonResultHelper.obtainSuccessResult(""));
    }

    private void printH5PageLog(H5Event event, H5BridgeContext context) {
        try {
            JSONObject jsonParam = event.getParam();
            String level = NebulaHelper.optString(jsonParam, "level");
            String tag = NebulaHelper.optString(jsonParam, "tag");
            String msg = NebulaHelper.optString(jsonParam, "msg");
            if (enableLog) {
                // Level strings are matched exactly, and "warning" maps to warn. Any other value,
                // for example "WARN" or "verbose", falls to trace.
                switch (level) {
                    case "error":
                        NebulaLog.logger().error("tag:{}, msg: {}", tag, msg);
                        break;
                    case "debug":
                        NebulaLog.logger().debug("tag:{}, msg: {}", tag, msg);
                        break;
                    case "warning":
                        NebulaLog.logger().warn("tag:{}, msg: {}", tag, msg);
                        break;
                    case "info":
                        NebulaLog.logger().info("tag:{}, msg: {}", tag, msg);
                        break;
                    default:
                        NebulaLog.logger().trace("tag:{}, msg: {}", tag, msg);
                        break;
                }
            }
            // The success result is sent whether or not the flag let the message be logged.
            context.sendBridgeResult(CommonResultHelper.obtainSuccessResult(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadH5Log(H5Event event, H5BridgeContext bridgeContext) {
        // The upload reports back asynchronously. The callback captures the bridge context and
        // event so it can still answer the page after this method returns.
        UpLoggerInjection.uploadLogFile(
                new UpLoadCallback() {
                    @Override
                    public void onSuccess() {
                        bridgeContext.sendBridgeResult(CommonResultHelper.obtainSuccessResult(""));
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        // The failure message is the throwable's toString, which carries its class
                        // name as well as its message.
                        bridgeContext.sendBridgeResult(CommonResultHelper.obtainFailedResult(throwable.toString()));
                    }

                    // Does nothing; the bridge answer comes only from onSuccess or onFailed.
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void progress(int value) {
                        // The page is looked up on every progress tick. If the page or its web
                        // view is gone, the tick is logged as an error and not sent.
                        H5Page h5page = event.getH5page();

                        JSONObject progressResult = CommonResultHelper.obtainUploadProgressResult(value);
                        if (h5page == null || h5page.getWebView() == null) {
                            NebulaLog.logger().error("The uploadH5Log is not running. Abort.");
                        } else {
                            NebulaLog.logger().info("uploadH5Log progress:{}", value);
                            // Progress is pushed to the page as a "publishFileUploadProgress"
                            // event rather than a bridge result, so the one bridge answer stays
                            // with onSuccess or onFailed.
                            h5page.getBridge().sendDataWarpToWeb("publishFileUploadProgress", progressResult, null);
                        }
                    }
                });
    }
}
