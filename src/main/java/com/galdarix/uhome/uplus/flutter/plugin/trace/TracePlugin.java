/*
 * Exposes event tracing to Dart over a MethodChannel named trace. onMethodCall sends traceEvent
 * and traceEventWithVariable to private helpers, which reject a blank event with the FAILURE code,
 * pass a valid one to UpEventTrace and reply with the success map from getMapResult. Any other
 * method gets notImplemented. Unlike the other plugins here, it manages its own channel instead of
 * extending FlutterPluginModelBase.
 */
package com.galdarix.uhome.uplus.flutter.plugin.trace;

import android.content.Context;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.flutter.plugin.trace.common.CommonErrors;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

public class TracePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Assigned only in onAttachedToEngine, and onDetachedFromEngine reads it, so detach relies on
     * attach having run on the same instance.
     */
    private MethodChannel channel;
    private Context context;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The guard in TracePluginLog means a second attach only logs an error and keeps the
        // existing logger.
        TracePluginLog.initialize();
        channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "trace");
        channel.setMethodCallHandler(this);
        context = flutterPluginBinding.getApplicationContext();
    }

    // Registration for the old Android embedding, equivalent to onAttachedToEngine.
    public static void registerWith(PluginRegistry.Registrar registrar) {
        // This path never calls TracePluginLog.initialize, so logging stays on the default SLF4J
        // logger named UpTrace.
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "trace");
        channel.setMethodCallHandler(new TracePlugin());
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        TracePluginLog.logger().info("onMethodCall, action = {}", call.method);
        if (call.method.equals("traceEvent")) {
            // Any non-null argument is turned into a string with toString, so a map argument
            // arrives as its string form. Null stays null and trace rejects it as blank.
            String eventInfo = call.arguments != null ? call.arguments.toString() : null;
            trace(eventInfo, result);
        } else if (call.method.equals("traceEventWithVariable")) {
            Map arg = (Map)call.arguments;
            // The arguments must be a Map for the cast. eventId is only read when variable is
            // present, so a call that has eventId but no variable ends up with a null eventId and
            // gets the error reply.
            Map<String, Object> variable = arg != null ? (Map<String, Object>)arg.get("variable") : null;
            String eventId = variable != null ? (String)arg.get("eventId") : null;
            trackWithViriable(eventId, variable, result);
        } else {
            result.notImplemented();
        }
    }

    /**
     * 事件埋点
     */
    private void trace(String eventInfo, MethodChannel.Result result) {
        //无效参数检查
        if (UpBaseHelper.isBlank(eventInfo)) {
            //非法参数
            result.error(CommonErrors.ErrorCode.FAILURE, CommonErrors.getInfoByCode(CommonErrors.ErrorCode.FAILURE), "参数错误");
            return;
        }
        UpEventTrace.trace(eventInfo);
        result.success(getMapResult());
    }

    /**
     * 带变量的事件埋点
     */
    private void trackWithViriable(String eventId, Map<String, Object> variable, MethodChannel.Result result) {
        //无效参数检查
        if (UpBaseHelper.isBlank(eventId)) {
            //非法参数
            result.error(CommonErrors.ErrorCode.FAILURE, CommonErrors.getInfoByCode(CommonErrors.ErrorCode.FAILURE), "参数错误");
            return;
        }
        // variable is non-null here, because a null variable forces eventId to null in
        // onMethodCall and that call is rejected above.
        UpEventTrace.trace(eventId, variable);
        result.success(getMapResult());
    }

    private HashMap getMapResult() {
        // retData is put as an explicit null so the key is present. Every success reply carries
        // retCode 000000 and the SUCCESS text.
        HashMap<Object, Object> resultMap = new HashMap<>();
        resultMap.put("retCode", CommonErrors.ErrorCode.SUCCESS);
        resultMap.put("retInfo", CommonErrors.getInfoByCode(CommonErrors.ErrorCode.SUCCESS));
        resultMap.put("retData", null);
        return resultMap;
    }


    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Only the handler is cleared. The channel object stays in the field.
        channel.setMethodCallHandler(null);
    }
}
