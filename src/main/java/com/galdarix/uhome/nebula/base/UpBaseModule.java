/*
 * Registers a fixed set of H5 bridge action names with the Nebula event filter and answers each
 * call from the web page. onPrepare builds a map from action name to a creator of system-plugin
 * actions, plus one shared UpSystemPlugin, and then adds every action name to the filter.
 * handleEvent and handleEventAction route each event either to execute, which builds a fresh
 * action and replies from its callback, or to local handlers that change the title bar or window
 * flags. The fields handleStatus and isHandlePhysical carry state between calls: a processBack
 * call decides whether a later physical back press is reported as handled. onRelease clears the
 * secure-window flag on the last activity seen.
 */
package com.galdarix.uhome.nebula.base;

import android.app.Activity;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.galdarix.uhome.nebula.base.action.NebulaCreateShortCut;
import com.galdarix.uhome.nebula.base.action.NebulaGetAppLanguage;
import com.galdarix.uhome.nebula.base.action.NebulaGetValueFromLocal;
import com.galdarix.uhome.nebula.base.action.NebulaIsSupportInfrared;
import com.galdarix.uhome.nebula.base.action.NebulaProcessBack;
import com.galdarix.uhome.nebula.base.action.NebulaSaveValueToLocal;
import com.galdarix.uhome.nebula.base.action.NebulaSendInfraredCommand;
import com.galdarix.uhome.nebula.base.action.NebulaSetAppLanguage;
import com.galdarix.uhome.nebula.base.action.NebulaSystemPluginSetter;
import com.galdarix.uhome.nebula.channel.BaseModuleForCustomChannel;
import com.galdarix.uhome.nebula.channel.MessageReceiver;
import com.galdarix.uhome.nebula.core.H5TitleViewImpl;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.core.UpPluginActionCreator;
import com.galdarix.uhome.uplus.plugins.core.UpPluginHelper;
import com.galdarix.uhome.uplus.plugins.system.UpSystemPlugin;
import com.galdarix.uhome.uplus.plugins.system.action.UpSystemPluginAction;

import java.util.HashMap;
import java.util.Map;

/**
 * 基础的H5模块
 */
public class UpBaseModule extends BaseModuleForCustomChannel implements MessageReceiver {
    // 回退
    public static final String PROCESS_BACK = "processBack";
    // 获取应用语言
    public static final String GET_APP_LANGUAGE = "getAppLanguage";
    // 设置应用语言
    public static final String SET_APP_LANGUAGE = "setAppLanguage";
    // 本地持久化保存数据
    public static final String SAVE_VALUE_TO_LOCAL = "saveValueToLocal";
    // 获取本地数据
    public static final String GET_VALUE_FROM_LOCAL = "getValueFromLocal";
    // 获取Nebula版本
    public static final String GET_NEBULA_RUNTIME_VERSION = "getNebulaRuntimeVersion";
    // 阻止锁屏
    public static final String PREVENT_AUTOMATIC_LOCKSCREEN = "preventAutomaticLockScreen";
    // 设置安全模式
    public static final String SET_SCREEN_SECURE = "setScreenSecure";
    // 设置标题栏显示
    public static final String SET_TITLE_SHOW = "setNebulaTitleBar";
    // 创建桌面快捷方式
    public static final String CREATE_DESKTOP_SHORTCUT = "createDesktopShortcut";
    // 是否支持红外遥控
    public static final String IS_SUPPORT_INFRARED = "isSupportInfrared";
    // 发送红外信号
    public static final String SEND_INFRARED_COMMAND = "sendInfraredCommand";

    /**
     * Action name to factory, filled in onPrepare, so execute must not run before onPrepare; only
     * eight of the thirteen registered names have a creator, and the rest are answered by local
     * handlers.
     */
    private Map<String, UpPluginActionCreator<UpSystemPluginAction>> actionCreatorMap;
    /**
     * A single instance, set as the delegate of every action that execute creates.
     */
    private UpSystemPlugin upSystemPlugin;
    /**
     * Last activity seen by setScreenSecure or preventAutomaticLockScreen; it stays null until one
     * of them runs, and onRelease reads it.
     */
    private Activity activity;
    /**
     * Value handleEvent returns; every branch except the physical back case sets it before it is
     * read, and unknown names leave it false.
     */
    private boolean handleStatus = false;
    /**
     * Set only from processBack's "process" parameter and kept until the next processBack; it is
     * returned for each physical back press.
     */
    private boolean isHandlePhysical = false; // 是否处理物理返回按钮

    public UpBaseModule() {
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        actionCreatorMap = new HashMap<>();
        // 获取应用语言
        actionCreatorMap.put(GET_APP_LANGUAGE, NebulaGetAppLanguage::new);
        // 设置应用语言
        actionCreatorMap.put(SET_APP_LANGUAGE, NebulaSetAppLanguage::new);
        // 获取本地持久化数据
        actionCreatorMap.put(GET_VALUE_FROM_LOCAL, NebulaGetValueFromLocal::new);
        // 本地持久化保存数据
        actionCreatorMap.put(SAVE_VALUE_TO_LOCAL, NebulaSaveValueToLocal::new);
        // 回退
        actionCreatorMap.put(PROCESS_BACK, NebulaProcessBack::new);
        // 创建桌面快捷方式
        actionCreatorMap.put(CREATE_DESKTOP_SHORTCUT, NebulaCreateShortCut::new);
        // 是否支持红外线
        actionCreatorMap.put(IS_SUPPORT_INFRARED, NebulaIsSupportInfrared::new);
        // 发送红外信号
        actionCreatorMap.put(SEND_INFRARED_COMMAND, NebulaSendInfraredCommand::new);
        upSystemPlugin = new UpSystemPlugin();
        addAction(filter);
    }

    /**
     * Each name added here reaches handleEvent, so a new action needs an entry here, a case in one
     * of the two switches and, if it goes through execute, a creator in onPrepare.
     */
    private void addAction(H5EventFilter filter) {
        // 物理返回按钮
        filter.addAction("h5PagePhysicalBack");
        // 获取nebula版本
        filter.addAction(GET_NEBULA_RUNTIME_VERSION);
        filter.addAction(PROCESS_BACK);
        filter.addAction(GET_APP_LANGUAGE);
        filter.addAction(SET_APP_LANGUAGE);
        filter.addAction(SAVE_VALUE_TO_LOCAL);
        filter.addAction(GET_VALUE_FROM_LOCAL);
        filter.addAction(SET_SCREEN_SECURE);
        filter.addAction(SET_TITLE_SHOW);
        filter.addAction(CREATE_DESKTOP_SHORTCUT);
        filter.addAction(IS_SUPPORT_INFRARED);
        filter.addAction(SEND_INFRARED_COMMAND);
        filter.addAction(PREVENT_AUTOMATIC_LOCKSCREEN);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        NebulaLog.logger().info("module: {}, action: {}, param: {}", this.getClass().getSimpleName(), event.getAction(), event.getParam());
        // Activity回退响应事件
        switch (event.getAction()) {
            // Forwards a "back" event to the page and returns early with isHandlePhysical, leaving
            // handleStatus untouched; it is true only after a processBack call with process=true.
            case "h5PagePhysicalBack":
                // 监听返回键
                sendBackEventListener(h5Page);
                return isHandlePhysical;
            // The flag is read before the back action runs, so a processBack with {"process":true}
            // makes every later physical back press return true until another processBack changes
            // it.
            case PROCESS_BACK:
                // 监听是否是物理点击
                getProcess(event);
                // 执行返回
                execute(event, context, PROCESS_BACK);
                handleStatus = true;
                break;
            // 获取获用语言
            case GET_APP_LANGUAGE:
                execute(event, context, GET_APP_LANGUAGE);
                handleStatus = true;
                break;
            // 设置应用语言
            case SET_APP_LANGUAGE:
                execute(event, context, SET_APP_LANGUAGE);
                handleStatus = true;
                break;
            // 持久化数据
            case SAVE_VALUE_TO_LOCAL:
                execute(event, context, SAVE_VALUE_TO_LOCAL);
                handleStatus = true;
                break;
            // 获取持久化数据
            case GET_VALUE_FROM_LOCAL:
                execute(event, context, GET_VALUE_FROM_LOCAL);
                handleStatus = true;
                break;
            // Names not matched here fall through to the second switch, which sets handleStatus
            // itself.
            default:
                handleEventAction(event, context);
                break;
        }
        return handleStatus;
    }

    /**
     * Unmatched names set handleStatus to false, so handleEvent reports the event as not handled.
     */
    private void handleEventAction(H5Event event, H5BridgeContext context) {
        switch (event.getAction()) {
            // 获取Nebula版本
            case GET_NEBULA_RUNTIME_VERSION:
                getNebulaRuntimeVersion(context);
                handleStatus = true;
                break;
            // 设置标题栏显示
            case SET_TITLE_SHOW:
                setShowTitle(event, context);
                handleStatus = true;
                break;
            // 创建快捷方式
            case CREATE_DESKTOP_SHORTCUT:
                execute(event, context, CREATE_DESKTOP_SHORTCUT);
                handleStatus = true;
                break;
            // 发送红外信号
            case SEND_INFRARED_COMMAND:
                execute(event, context, SEND_INFRARED_COMMAND);
                handleStatus = true;
                break;
            // 是否支持红外遥控
            case IS_SUPPORT_INFRARED:
                execute(event, context, IS_SUPPORT_INFRARED);
                handleStatus = true;
                break;
            // 设置安全模式
            case SET_SCREEN_SECURE:
                setScreenSecure(event, context);
                handleStatus = true;
                break;
            // 阻止锁屏
            case PREVENT_AUTOMATIC_LOCKSCREEN:
                preventAutomaticLockScreen(event, context);
                handleStatus = true;
                break;
            default:
                handleStatus = false;
                break;
        }
    }

    // 设置titlebart显示
    private void setShowTitle(H5Event event, H5BridgeContext context) {
        // Only the custom title view supports hiding its content; any other title view gets a
        // failed result and is left unchanged.
        H5TitleView h5TitleView = event.getH5page().getH5TitleBar();
        if (h5TitleView instanceof H5TitleViewImpl) {
            // A missing "show" counts as false and hides the content; {"show":true,"title":"Home"}
            // shows it and sets the text, while {"show":false} hides it and keeps the old title.
            boolean isShow = NebulaHelper.optBoolean(event.getParam(), "show", false);
            H5TitleViewImpl h5TitleViewImpl = (H5TitleViewImpl) h5TitleView;
            h5TitleViewImpl.setContentVisible(isShow);
            if (isShow) {
                h5TitleViewImpl.setTitleText(NebulaHelper.optString(event.getParam(), "title", ""));
            }
            JSONObject param = CommonResultHelper.obtainSuccessResult("");
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), param);
            context.sendBridgeResult(param);
        } else {
            JSONObject param = CommonResultHelper.obtainFailedResult("");
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), param);
            context.sendBridgeResult(param);
        }
    }

    // 设置安全模式
    private void setScreenSecure(H5Event event, H5BridgeContext context) {
        // A missing "secure" counts as false, so the call clears FLAG_SECURE.
        boolean isSecure = NebulaHelper.optBoolean(event.getParam(), "secure", false);
        // Kept so that onRelease can clear FLAG_SECURE on the same window.
        activity = event.getActivity();
        if (isSecure) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        JSONObject param = CommonResultHelper.obtainSuccessResult("");
        NebulaLog.logger().info("H5 {},out:{}", event.getAction(), param);
        context.sendBridgeResult(param);
    }

    // 阻止锁屏
    private void preventAutomaticLockScreen(H5Event event, H5BridgeContext context) {
        // A missing "prevent" counts as false and clears FLAG_KEEP_SCREEN_ON.
        boolean isPrevent = NebulaHelper.optBoolean(event.getParam(), "prevent", false);
        // This also overwrites the activity that onRelease will use.
        activity = event.getActivity();
        if (isPrevent) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        JSONObject param = CommonResultHelper.obtainSuccessResult("");
        NebulaLog.logger().info("H5 {},out:{}", event.getAction(), param);
        context.sendBridgeResult(param);
    }

    /**
     * Looks up the creator for the action, builds a new action, gives it the activity if it needs
     * one and the shared plugin, then runs it; the bridge reply comes from the action's callback,
     * not from this method.
     */
    private void execute(H5Event h5Event, H5BridgeContext h5BridgeContext, String action) {
        UpPluginActionCreator<UpSystemPluginAction> creator = actionCreatorMap.get(action);
        // Reached only for a name with no creator in actionCreatorMap; the page still gets an
        // invalid-result reply, so it always receives an answer.
        if (creator == null) {
            NebulaLog.logger().error("Not support action='" + action + "'");
            JSONObject invalidResult = NebulaHelper.convertJsonObject(
                    UpPluginHelper.createJsonResult(
                            UpPluginHelper.createInvalidResult("Not support action='" + action + "'")
                    )
            );
            NebulaLog.logger().info("H5 {},out:{}", h5Event.getAction(), invalidResult);
            h5BridgeContext.sendBridgeResult(invalidResult);
            return;
        }

        // A new action object is created for each call, so actions keep no state between calls.
        UpSystemPluginAction creatorAction = creator.create();
        // Actions of either of these two types receive the page's activity before they run.
        if (creatorAction instanceof NebulaSystemPluginSetter) {
            ((NebulaSystemPluginSetter) creatorAction).setActivity(h5Event.getActivity());
        }
        if (creatorAction instanceof NebulaCreateShortCut) {
            ((NebulaCreateShortCut) creatorAction).setActivity(h5Event.getActivity());
        }
        creatorAction.setDelegate(upSystemPlugin);
        // The result is converted to JSON and sent from here, so the page gets no reply unless the
        // action calls this callback.
        creatorAction.setCallback((status, result, extra) -> {
            JSONObject jsonObject = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", h5Event.getAction(), jsonObject);
            h5BridgeContext.sendBridgeResult(jsonObject);
        });
        creatorAction.execute(h5Event, h5Event);
    }

    /**
     * Uses the h5Page inherited from the base class; when it is null the press is only logged and
     * nothing reaches the web page.
     */
    private void sendBackEventListener(H5Page h5Page) {
        NebulaLog.logger().info("sendBackEventListener: back key is clicked, process: {}", isHandlePhysical);
        if (h5Page != null) {
            NebulaLog.logger().info("H5 {},out:null", "back");
            // Pushes a "back" event with no data to the page, which decides how to go back.
            h5Page.getBridge().sendDataWarpToWeb("back", null, null);
        }
    }

    private void getProcess(H5Event event) {
        // A processBack without "process" resets the flag to false.
        isHandlePhysical = NebulaHelper.optBoolean(event.getParam(), "process", false);
    }

    private void getNebulaRuntimeVersion(H5BridgeContext h5BridgeContext) {
        // Replies with the same success result built with an empty payload that the window-flag
        // handlers send.
        JSONObject param = CommonResultHelper.obtainSuccessResult("");
        NebulaLog.logger().info("H5 getNebulaRuntimeVersion,out:{}", param);
        h5BridgeContext.sendBridgeResult(param);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Null when neither window handler ran; only FLAG_SECURE is cleared here, and a
        // FLAG_KEEP_SCREEN_ON set by preventAutomaticLockScreen stays on.
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void onReceive(String eventName, JSONObject jsonObject) {
        NebulaLog.logger().error("module onReceive eventName = {},param={}", eventName, jsonObject);
        switch (eventName) {
            // The same forwarding as the bridge case, but a press arriving through the message
            // channel returns nothing, so isHandlePhysical has no effect here.
            case "h5PagePhysicalBack":
                sendBackEventListener(h5Page);
                break;
            default:
                break;

        }
    }
}
