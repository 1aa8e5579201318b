/*
 * Flutter plugin on the "log" method channel that handles three calls: enableConsoleLog, printLog
 * and uploadLogFiles. enableConsoleLog stores a per-instance flag, and printLog writes to the
 * plugin logger at the requested level only while that flag is on. uploadLogFiles hands off to
 * UpLoggerInjection and answers from its callback. The enable and print calls answer with a map of
 * retCode, retInfo and retData. Upload answers with that map on success or failure, or with a
 * channel error if the logger library is not initialized.
 */
package com.galdarix.uhome.uplus.flutter.plugin.log;

import android.text.TextUtils;

import com.galdarix.uhome.uplog.UpLoggerInjection;
import com.galdarix.uhome.uplog.core.callback.UpLoadCallback;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志插件，注册名称为log
 */
public class LogPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private static final String METHOD_PRINT_LOG = "printLog";
    private static final String METHOD_ENABLE_LOG = "enableConsoleLog";
    // 上传日志
    private static final String METHOD_UPLOAD_LOG = "uploadLogFiles";
    private MethodChannel channel;
    /**
     * Starts false, so printLog calls are acknowledged without writing anything until
     * enableConsoleLog(true) arrives on this same instance.
     */
    private boolean printLog = false;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // UplogPluginLog.initialize only replaces the logger on its first call; a second attach
        // logs an error and keeps the existing logger.
        UplogPluginLog.initialize();
        channel = new MethodChannel(binding.getFlutterEngine().getDartExecutor(), "log");
        channel.setMethodCallHandler(this);
    }

    // Registration through the legacy plugin registrar.
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "log");
        channel.setMethodCallHandler(new LogPlugin());
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String level = null;
        String tag = null;
        String msg = null;
        UplogPluginLog.logger().info("onMethodCall, action = {}, args = {}", call.method, call.arguments);
        if (METHOD_ENABLE_LOG.equals(call.method)) {
            // The arguments must be a Map with a Boolean under "enable"; a missing key gives null,
            // and the unboxing then throws.
            boolean isShowLog = (boolean) ((Map) call.arguments).get("enable");
            enableConsoleLog(result, isShowLog);
        } else if (METHOD_PRINT_LOG.equals(call.method)) {
            Map params = (Map) call.arguments;
            level = (String) params.get("level");
            tag = (String) params.get("tag");
            msg = (String) params.get("msg");
            // Any key absent from the map passes on as null.
            printLog(result, level, tag, msg);
        } else if (METHOD_UPLOAD_LOG.equals(call.method)) {
            uploadLog(result);
        } else {
            result.notImplemented();
        }
    }

    private void enableConsoleLog(MethodChannel.Result result, boolean isShowLog) {
        printLog = isShowLog;
        Map maps = getResultMap("000000", "操作成功", "");
        result.success(maps);
    }

    private void printLog(MethodChannel.Result result, String level, String tag, String msg) {
        if (printLog) {
            // A switch on a null level throws, so a level is required while logging is on.
            // "warning" maps to warn, and any unlisted value, such as "verbose", goes to trace.
            switch (level) {
                case "info":
                    UplogPluginLog.logger().info("tag:{}, msg: {}", tag, msg);
                    break;
                case "warning":
                    UplogPluginLog.logger().warn("tag:{}, msg: {}", tag, msg);
                    break;
                case "error":
                    UplogPluginLog.logger().error("tag:{}, msg: {}", tag, msg);
                    break;
                case "debug":
                    UplogPluginLog.logger().debug("tag:{}, msg: {}", tag, msg);
                    break;
                default:
                    UplogPluginLog.logger().trace("tag:{}, msg: {}", tag, msg);
                    break;
            }
        }
        // The same success map is returned whether or not the message was written.
        Map maps = getResultMap("000000", "操作成功", "");
        result.success(maps);
    }

    /**
     * TextUtils.isEmpty treats null as empty, so retData is always a String and never null; for
     * example a null error message becomes "".
     */
    private Map getResultMap(String retCode, String retInfo, String retData) {
        Map resultMap = new HashMap();
        resultMap.put("retCode", retCode);
        resultMap.put("retInfo", retInfo);
        if (!TextUtils.isEmpty(retData)) {
            resultMap.put("retData", retData);
        } else {
            resultMap.put("retData", "");
        }
        return resultMap;
    }

    /**
     * SUCCESS has the same value as the literal code used by the enable and print replies.
     */
    private static final String SUCCESS = "000000";
    private static final String FAILURE = "900000";

    private void uploadLog(final MethodChannel.Result result) {
        //检查是否初始化
        if (UpLoggerInjection.isInitialized()) {
            // Exactly one of onSuccess or onFailed replies. A failed upload still goes through
            // result.success, with retCode "900000" and the exception message as retData.
            UpLoggerInjection.uploadLogFile(new UpLoadCallback() {
                @Override
                public void onSuccess() {
                    Map maps = getResultMap(SUCCESS, "操作成功", "");
                    result.success(maps);
                }


                @Override
                public void onFailed(Throwable e) {
                    Map maps = getResultMap(FAILURE, "上传失败", e.getMessage());
                    result.success(maps);
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void progress(int value) {

                }
            });
        } else {
            // Unlike an upload failure, this case reaches Dart as a platform error with code
            // "900000".
            result.error(FAILURE, "UpLoggerInjection is not isInitialized ", null);
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Unhooks the handler so the engine no longer routes "log" calls here.
        channel.setMethodCallHandler(null);
    }
}
