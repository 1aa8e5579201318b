/*
 * Bridges H5 permission calls from web pages to a shared UpPermissionPlugin. The container calls
 * onPrepare, which subscribes the five action names and creates the plugin. Each matching event
 * then goes to handleEvent, which logs it and dispatches on the action string to one of five
 * private methods. Each of those methods builds a fresh Nebula action object bound to the event's
 * activity and gives it the shared plugin as delegate. It then sets a callback that converts the
 * result to a fastjson object, logs it and sends it back through the bridge context, and only then
 * starts the action.
 */
package com.galdarix.uhome.nebula.permission;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.permission.impl.NebulaOpenSystemPermission;
import com.galdarix.uhome.nebula.permission.impl.NebulaQueryPermission;
import com.galdarix.uhome.nebula.permission.impl.NebulaQuerySystemPermission;
import com.galdarix.uhome.nebula.permission.impl.NebulaRequestPermission;
import com.galdarix.uhome.nebula.permission.impl.NebulaRequestPermissionV2;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.permission.UpPermissionPlugin;

/**
 * 权限插件
 */
public class UpPermissionModule extends H5SimplePlugin {

    /**
     * Two placeholders, filled with the action name and the converted JSON result in every
     * callback log line.
     */
    private static final String LOG_FORMAT = "H5 {},out:{}";

    /**
     * 请求权限
     */
    public static final String REQUEST_PERMISSION = "requestPermission";
    /**
     * 查询权限
     */
    public static final String QUERY_PERMISSION = "queryPermission";
    /**
     * 打开系统权限
     */
    public static final String OPEN_SYSTEM_PERMISSION = "openSystemPermission";
    /**
     * 查询系统权限
     */
    public static final String QUERY_SYSTEM_PERMISSION = "querySystemPermission";
    /**
     * 请求权限（V2）
     */
    public static final String REQUEST_PERMISSION_V2 = "requestPermissionV2";

    /**
     * Created in onPrepare and shared by every action this module runs; until onPrepare has run
     * this field is null, so handleEvent depends on that order.
     */
    private UpPermissionPlugin permissionPlugin;

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // Subscribes the same five action names that NebulaPermissionManager lists when it
        // registers this plugin.
        filter.addAction(REQUEST_PERMISSION);
        filter.addAction(QUERY_PERMISSION);
        filter.addAction(OPEN_SYSTEM_PERMISSION);
        filter.addAction(QUERY_SYSTEM_PERMISSION);
        filter.addAction(REQUEST_PERMISSION_V2);
        // A new plugin instance is made each time onPrepare runs, replacing any earlier one.
        permissionPlugin = new UpPermissionPlugin();
    }

    /**
     * 上下文H5Event事件
     *
     * @param event   事件
     * @param context 回调
     * @return true:已处理该事件，false:未处理
     */
    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {

        // Logs every incoming event, including actions this module does not handle, before
        // dispatch.
        NebulaLog.logger().info("module: {}, action: {}, param: {}", getClass().getSimpleName(), event.getAction(), event.getParam());

        // Exact, case-sensitive comparisons; equals is called on the event's action value, so that
        // value must not be null.
        if (event.getAction().equals(REQUEST_PERMISSION)) {
            requestPermission(event, context);
            return true;
        } else if (event.getAction().equals(QUERY_PERMISSION)) {
            queryPermission(event, context);
            return true;
        } else if (event.getAction().equals(OPEN_SYSTEM_PERMISSION)) {
            openSystemPermission(event, context);
            return true;
        } else if (event.getAction().equals(QUERY_SYSTEM_PERMISSION)) {
            querySystemPermission(event, context);
            return true;
        } else if (event.getAction().equals(REQUEST_PERMISSION_V2)) {
            requestPermissionV2(event, context);
            return true;
        }
        // Any other action is reported as not handled.
        return false;
    }

    /**
     * 申请权限
     *
     * @param event
     * @param context
     */
    private void requestPermission(H5Event event, H5BridgeContext context) {
        // A new action object per call, so no state carries over between requests; it is bound to
        // the activity carried by the event.
        NebulaRequestPermission req = new NebulaRequestPermission(event.getActivity());
        req.setDelegate(permissionPlugin);
        // The callback ignores its flag and ctx arguments and sends only the converted result
        // through the bridge context captured from this call.
        req.setCallback((flag, result, ctx) -> {
            com.alibaba.fastjson.JSONObject res = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info(LOG_FORMAT, event.getAction(), res);
            context.sendBridgeResult(res);
        });
        // Run last, once the delegate and callback are in place.
        req.execute(event, context);
    }

    /**
     * 申请权限（V2）
     *
     * @param event
     * @param context
     */
    private void requestPermissionV2(H5Event event, H5BridgeContext context) {
        // Same wiring as requestPermission but with the V2 action class; the reply handling is
        // identical.
        NebulaRequestPermissionV2 req = new NebulaRequestPermissionV2(event.getActivity());
        req.setDelegate(permissionPlugin);
        req.setCallback((flag, result, ctx) -> {
            com.alibaba.fastjson.JSONObject res = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info(LOG_FORMAT, event.getAction(), res);
            context.sendBridgeResult(res);
        });
        req.execute(event, context);
    }

    /**
     * 查询权限
     *
     * @param event
     * @param context
     */
    private void queryPermission(H5Event event, H5BridgeContext context) {
        // Queries follow the same sequence: construct, set delegate, set callback, execute.
        NebulaQueryPermission queryPermission = new NebulaQueryPermission(event.getActivity());
        queryPermission.setDelegate(permissionPlugin);
        queryPermission.setCallback((flag, result, ctx) -> {
            com.alibaba.fastjson.JSONObject res = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info(LOG_FORMAT, event.getAction(), res);
            context.sendBridgeResult(res);
        });
        queryPermission.execute(event, context);
    }

    /**
     * 查询系统权限
     *
     * @param event
     * @param context
     */
    private void querySystemPermission(H5Event event, H5BridgeContext context) {
        NebulaQuerySystemPermission querySystemPermission = new NebulaQuerySystemPermission(event.getActivity());
        querySystemPermission.setDelegate(permissionPlugin);
        querySystemPermission.setCallback((flag, result, ctx) -> {
            com.alibaba.fastjson.JSONObject res = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info(LOG_FORMAT, event.getAction(), res);
            context.sendBridgeResult(res);
        });
        querySystemPermission.execute(event, context);
    }

    /**
     * 打开系统权限
     *
     * @param event
     * @param context
     */
    private void openSystemPermission(H5Event event, H5BridgeContext context) {
        // Same sequence again; only the action class differs.
        NebulaOpenSystemPermission openSystemPermission = new NebulaOpenSystemPermission(event.getActivity());
        openSystemPermission.setDelegate(permissionPlugin);
        openSystemPermission.setCallback((flag, result, ctx) -> {
            com.alibaba.fastjson.JSONObject res = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info(LOG_FORMAT, event.getAction(), res);
            context.sendBridgeResult(res);
        });
        openSystemPermission.execute(event, context);
    }

}
