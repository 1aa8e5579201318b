/*
 * Bridges four page-navigation calls from H5 pages to a VDN plugin. onPrepare subscribes the event
 * filter to the four action names, and handleEvent routes a matching event to execute. execute
 * builds a fresh action object from the creator map, gives it the activity, the plugin delegate
 * and a callback, then runs it. The result comes back through the callback, which sends it to the
 * page as JSON.
 */
package com.galdarix.uhome.nebula.vdn;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.nebula.vdn.action.NebulaGoBack;
import com.galdarix.uhome.nebula.vdn.action.NebulaGoBackWithResult;
import com.galdarix.uhome.nebula.vdn.action.NebulaGoToPage;
import com.galdarix.uhome.nebula.vdn.action.NebulaGoToPageForResult;
import com.galdarix.uhome.nebula.vdn.action.NebulaVdnPluginSetter;
import com.galdarix.uhome.uplus.plugins.core.UpPluginActionCreator;
import com.galdarix.uhome.uplus.plugins.core.UpPluginHelper;
import com.galdarix.uhome.uplus.plugins.vdn.UpVdnPlugin;
import com.galdarix.uhome.uplus.plugins.vdn.action.UpVdnPluginAction;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.util.HashMap;
import java.util.Map;

/**
 * nebula vdn模块
 */
public class UpVdnModule extends H5SimplePlugin {
    public static final String VDN_GO_TO_PAGE = "goToPage";
    public static final String VDN_GO_BACK = "goBack";
    public static final String VDN_GO_TO_PAGE_FOR_RESULT = "goToPageForResult";
    public static final String VDN_GO_BACK_WITH_RESULT = "goBackWithResult";

    /**
     * Maps each action name to a constructor reference, so every call gets its own action instance
     * rather than sharing state between calls.
     */
    private final Map<String, UpPluginActionCreator<UpVdnPluginAction>> actionCreatorMap = new HashMap<>();

    private final UpVdnPlugin upVdnPlugin;

    public UpVdnModule() {
        actionCreatorMap.put(VDN_GO_TO_PAGE, NebulaGoToPage::new);
        actionCreatorMap.put(VDN_GO_BACK, NebulaGoBack::new);
        actionCreatorMap.put(VDN_GO_TO_PAGE_FOR_RESULT, NebulaGoToPageForResult::new);
        actionCreatorMap.put(VDN_GO_BACK_WITH_RESULT, NebulaGoBackWithResult::new);

        // One plugin per module instance, bound to the VirtualDomain singleton, is the delegate
        // for every action this module runs.
        this.upVdnPlugin = new UpVdnPlugin(VirtualDomain.getInstance());
    }

    @Override
    public void onPrepare(H5EventFilter h5EventFilter) {
        super.onPrepare(h5EventFilter);
        h5EventFilter.addAction(VDN_GO_TO_PAGE);
        h5EventFilter.addAction(VDN_GO_BACK);
        h5EventFilter.addAction(VDN_GO_TO_PAGE_FOR_RESULT);
        h5EventFilter.addAction(VDN_GO_BACK_WITH_RESULT);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext h5BridgeContext) {
        NebulaLog.logger().info("module: {}, action: {}, param: {}", this.getClass().getSimpleName(), event.getAction(),
                event.getParam());

        // Each case passes its own action name on. Any other action returns false, leaving the
        // event to other handlers. True marks the event handled even though the reply is sent
        // later by the callback.
        switch (event.getAction()) {
            case VDN_GO_TO_PAGE:
                execute(event, h5BridgeContext, VDN_GO_TO_PAGE);
                break;

            case VDN_GO_BACK:
                execute(event, h5BridgeContext, VDN_GO_BACK);
                break;

            case VDN_GO_TO_PAGE_FOR_RESULT:
                execute(event, h5BridgeContext, VDN_GO_TO_PAGE_FOR_RESULT);
                break;

            case VDN_GO_BACK_WITH_RESULT:
                execute(event, h5BridgeContext, VDN_GO_BACK_WITH_RESULT);
                break;

            default:
                return false;
        }

        return true;
    }

    private void execute(H5Event event, H5BridgeContext h5BridgeContext, String action) {
        UpPluginActionCreator<UpVdnPluginAction> creator = actionCreatorMap.get(action);
        // Only reached for a name missing from the map; the page then gets an invalid-result reply
        // naming the action, e.g. "Not support action='x'".
        if (null == creator) {
            h5BridgeContext.sendBridgeResult(NebulaHelper.convertJsonObject(
                    UpPluginHelper.createJsonResult(UpPluginHelper.createInvalidResult("Not support action='" + action + "'"))));

            return;
        }

        UpVdnPluginAction vdnPluginAction = creator.create();
        // Only actions that implement the setter get the event's activity.
        if (vdnPluginAction instanceof NebulaVdnPluginSetter) {
            ((NebulaVdnPluginSetter) vdnPluginAction).setActivity(event.getActivity());
        }
        vdnPluginAction.setDelegate(this.upVdnPlugin);
        // The success flag and extra value are ignored; only the result is logged and converted to
        // a JSON object for the bridge.
        vdnPluginAction.setCallback((success, result, extra) -> {
            NebulaLog.logger().info("H5 {}, out: {}", event.getAction(), result);
            h5BridgeContext.sendBridgeResult(NebulaHelper.convertJsonObject(result));
        });

        // The same event is passed as both arguments, matching the <H5Event, H5Event> type
        // parameters of the action classes.
        vdnPluginAction.execute(event, event);
    }

}
