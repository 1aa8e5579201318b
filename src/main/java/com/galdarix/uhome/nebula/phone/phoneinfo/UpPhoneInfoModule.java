/*
 * Bridges two H5 actions, getPhoneInfo and getStatusBarHeight, from the Nebula container to the
 * shared system-plugin actions. onPrepare must run first, because it fills the name-to-creator
 * map, creates the UpSystemPlugin delegate and subscribes the filter to the action names. For each
 * matching event, handleEvent calls execute, which builds a fresh action object and hands it the
 * event's Activity and the shared delegate. execute also wires the action's callback so the result
 * message is converted to fastjson and sent back through the bridge context.
 */
package com.galdarix.uhome.nebula.phone.phoneinfo;

import android.app.Activity;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.base.action.NebulaSystemPluginSetter;
import com.galdarix.uhome.nebula.phone.phoneinfo.action.NebulaGetPhoneInfo;
import com.galdarix.uhome.nebula.phone.phoneinfo.action.NebulaGetStatusBarHeight;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.core.UpPluginActionCreator;
import com.galdarix.uhome.uplus.plugins.core.UpPluginHelper;
import com.galdarix.uhome.uplus.plugins.system.UpSystemPlugin;
import com.galdarix.uhome.uplus.plugins.system.action.UpSystemPluginAction;

import java.util.HashMap;
import java.util.Map;

public class UpPhoneInfoModule extends H5SimplePlugin {

    /**
     * Action name that H5 pages call; the same constant registers the filter action, selects the
     * switch case and keys actionCreatorMap, so all three stay in step.
     */
    public static final String GET_PHONE_INFO = "getPhoneInfo";
    
    public static final String GET_STATUS_BAR_HEIGHT = "getStatusBarHeight";

    /**
     * Holds the return value of the latest handleEvent call and is overwritten on every event, so
     * it carries nothing from one call to the next.
     */
    private boolean handleStatus = false;

    private boolean isHandlePhysical = false;

    private Activity activity;

    private UpSystemPlugin upSystemPlugin;
    /**
     * Maps each supported action name to a constructor reference, so execute builds a new action
     * object for every event instead of reusing one.
     */
    private Map<String, UpPluginActionCreator<UpSystemPluginAction>> actionCreatorMap;

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // The map and the delegate are created here rather than in the constructor, so execute
        // depends on onPrepare having run first.
        actionCreatorMap = new HashMap<>();
        actionCreatorMap.put(GET_PHONE_INFO, NebulaGetPhoneInfo::new);
        actionCreatorMap.put(GET_STATUS_BAR_HEIGHT,NebulaGetStatusBarHeight::new);
        upSystemPlugin = new UpSystemPlugin();
        addAction(filter);
    }


    /**
     * 注册事件
     */
    private void addAction(H5EventFilter filter) {
        // This name is registered with the filter but not matched in handleEvent's switch, so such
        // events take the default branch and are reported as not handled.
        filter.addAction("h5PagePhysicalBack");
        filter.addAction(GET_PHONE_INFO);
        filter.addAction(GET_STATUS_BAR_HEIGHT);
    }

    /**
     * 处理H5事件调用
     *
     * @return 是否处理了，true表示处理了
     */
    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        NebulaLog.logger().info("module: {}, action: {}, param: {}", getClass().getSimpleName(), event.getAction(), event.getParam());
        switch (event.getAction()) {
            case GET_PHONE_INFO:
                execute(event,context, GET_PHONE_INFO);
                handleStatus = true;
                break;
            case GET_STATUS_BAR_HEIGHT:
                execute(event,context, GET_STATUS_BAR_HEIGHT);
                handleStatus = true;
                break;
            default:
                handleStatus = false;
                break;
        }
        // true only for the two phone-info actions; false reports the event as not handled by this
        // module.
        return handleStatus;
    }
    private void execute(H5Event nebulaEvent, H5BridgeContext bridgeContext, String actionName) {
        UpPluginActionCreator<UpSystemPluginAction> actionCreator =actionCreatorMap.get(actionName);
        // Reached only when actionName has no creator in the map; the page still gets a reply, an
        // invalid-result JSON naming the action.
        if (actionCreator==null){
            NebulaLog.logger().error("Not support action='"+actionName+"'");
            JSONObject data = NebulaHelper.convertJsonObject(UpPluginHelper.createJsonResult(UpPluginHelper.createInvalidResult("Not support action='"+actionName+"'")));
            NebulaLog.logger().info("H5 {},out:{}", nebulaEvent.getAction(), data);
            bridgeContext.sendBridgeResult(data);
            return;
        }
        UpSystemPluginAction systemPluginAction = actionCreator.create();
        // Only actions implementing NebulaSystemPluginSetter receive the Activity; both registered
        // action classes do, and read it back through getActivity.
        if (systemPluginAction instanceof NebulaSystemPluginSetter){
            NebulaSystemPluginSetter pluginSetter = (NebulaSystemPluginSetter) systemPluginAction;
            pluginSetter.setActivity(nebulaEvent.getActivity());
        }
        // Every action object shares the single UpSystemPlugin created in onPrepare.
        systemPluginAction.setDelegate(this.upSystemPlugin);
        // The callback is set before execute because the outcome is delivered through it; only the
        // message argument is converted and sent, while result and data are not used here.
        systemPluginAction.setCallback((result,message,data)->{
            JSONObject resultJson = NebulaHelper.convertJsonObject(message);
            NebulaLog.logger().info("H5 {},out:{}", nebulaEvent.getAction(), resultJson);
            bridgeContext.sendBridgeResult(resultJson);
        });
        // The same event fills both generic parameters, matching the H5Event,H5Event type
        // arguments of the Nebula action classes.
        systemPluginAction.execute(nebulaEvent,nebulaEvent);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        if (null != activity) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

}
