/*
 * Connects H5 page bridge calls to a native storage plugin. During preparation it creates one
 * handler object for each of the 25 action names and points every handler at a single shared
 * UpStoragePlugin delegate. It then registers those names on the event filter. handleEvent routes
 * an action through three chained switch statements to a per-action method. That method installs a
 * result callback on its handler and then executes the handler with the event and bridge context.
 * Most callbacks convert the handler's result to JSON, log it and send it back as the bridge
 * reply, and onRelease releases the shared plugin.
 */
package com.galdarix.uhome.nebula.storage;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.storage.impl.NebulaAddTemporaryStorageListener;
import com.galdarix.uhome.nebula.storage.impl.NebulaClearMemoryString;
import com.galdarix.uhome.nebula.storage.impl.NebulaDeleteMemoryString;
import com.galdarix.uhome.nebula.storage.impl.NebulaDeleteNode;
import com.galdarix.uhome.nebula.storage.impl.NebulaGetBooleanSubNodes;
import com.galdarix.uhome.nebula.storage.impl.NebulaGetBooleanValue;
import com.galdarix.uhome.nebula.storage.impl.NebulaGetDoubleSubNodes;
import com.galdarix.uhome.nebula.storage.impl.NebulaGetDoubleValue;
import com.galdarix.uhome.nebula.storage.impl.NebulaGetFloatSubNodes;
import com.galdarix.uhome.nebula.storage.impl.NebulaGetFloatValue;
import com.galdarix.uhome.nebula.storage.impl.NebulaGetIntSubNodes;
import com.galdarix.uhome.nebula.storage.impl.NebulaGetIntValue;
import com.galdarix.uhome.nebula.storage.impl.NebulaGetLongSubNodes;
import com.galdarix.uhome.nebula.storage.impl.NebulaGetLongValue;
import com.galdarix.uhome.nebula.storage.impl.NebulaGetMemoryString;
import com.galdarix.uhome.nebula.storage.impl.NebulaGetStringSubNodes;
import com.galdarix.uhome.nebula.storage.impl.NebulaGetStringValue;
import com.galdarix.uhome.nebula.storage.impl.NebulaPutBooleanValue;
import com.galdarix.uhome.nebula.storage.impl.NebulaPutDoubleValue;
import com.galdarix.uhome.nebula.storage.impl.NebulaPutFloatValue;
import com.galdarix.uhome.nebula.storage.impl.NebulaPutIntValue;
import com.galdarix.uhome.nebula.storage.impl.NebulaPutLongValue;
import com.galdarix.uhome.nebula.storage.impl.NebulaPutMemoryString;
import com.galdarix.uhome.nebula.storage.impl.NebulaPutStringValue;
import com.galdarix.uhome.nebula.storage.impl.NebulaRemoveTemporaryStorageListener;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.storage.UpStoragePlugin;

/**
 * Only three container hooks are overridden here: onPrepare builds and registers everything,
 * handleEvent dispatches, and onRelease tears the delegate down.
 */
public class UpStorageModule extends H5SimplePlugin {

    /**
     * Created once in initPlugin and shared by every handler below. It stays null until onPrepare
     * has run, which is why onRelease checks it before calling release.
     */
    private UpStoragePlugin storagePlugin;

    /**
     * Each handler field is assigned in initPlugin and reused for every call of its action. Its
     * callback is replaced on each call of the matching private method, so a callback always
     * captures the event of the call that installed it.
     */
    private NebulaDeleteNode deleteNode;
    private NebulaPutBooleanValue putBooleanValue;
    private NebulaPutIntValue putIntValue;
    private NebulaPutLongValue putLongValue;
    private NebulaPutFloatValue putFloatValue;
    private NebulaPutDoubleValue putDoubleValue;
    private NebulaPutStringValue putStringValue;
    private NebulaGetBooleanValue getBooleanValue;
    private NebulaGetIntValue getIntValue;
    private NebulaGetLongValue getLongValue;
    private NebulaGetFloatValue getFloatValue;
    private NebulaGetDoubleValue getDoubleValue;
    private NebulaGetStringValue getStringValue;

    /**
     * Handlers for the sub-node reads. There is one per value type, wired to the same delegate as
     * the single-value handlers.
     */
    private NebulaGetBooleanSubNodes getBooleanSubNodes;
    private NebulaGetIntSubNodes getIntSubNodes;
    private NebulaGetLongSubNodes getLongSubNodes;
    private NebulaGetFloatSubNodes getFloatSubNodes;
    private NebulaGetDoubleSubNodes getDoubleSubNodes;
    private NebulaGetStringSubNodes getStringSubNodes;

    /**
     * Handlers for the temporary storage actions and the storage-change listener. The add-listener
     * handler is the only one whose callback does more than reply.
     */
    private NebulaGetMemoryString getMemoryString;
    private NebulaDeleteMemoryString deleteMemoryString;
    private NebulaPutMemoryString putMemoryString;
    private NebulaClearMemoryString clearMemoryString;
    private NebulaAddTemporaryStorageListener addTemporaryStorageListener;
    private NebulaRemoveTemporaryStorageListener removeTemporaryStorageListener;

    /**
     * These strings are the action names pages send, and they also serve as switch case labels.
     * Because of that they must stay compile-time constants, and changing a value changes what
     * pages must call.
     */
    public static final String DELETE_NODE = "deleteNode";
    public static final String PUT_BOOLEAN_VALUE = "putBooleanValue";
    public static final String PUT_INTEGER_VALUE = "putIntegerValue";
    public static final String PUT_FLOAT_VALUE = "putFloatValue";
    public static final String PUT_LONG_VALUE = "putLongValue";
    public static final String PUT_DOUBLE_VALUE = "putDoubleValue";
    public static final String PUT_STRING_VALUE = "putStringValue";
    public static final String GET_BOOLEAN_VALUE = "getBooleanValue";
    public static final String GET_INTEGER_VALUE = "getIntegerValue";
    public static final String GET_LONG_VALUE = "getLongValue";
    public static final String GET_FLOAT_VALUE = "getFloatValue";
    public static final String GET_DOUBLE_VALUE = "getDoubleValue";
    public static final String GET_STRING_VALUE = "getStringValue";
    public static final String GET_INTEGER_SUB_NODES = "getIntegerSubNodes";
    public static final String GET_BOOLEAN_SUB_NODES = "getBooleanSubNodes";
    public static final String GET_FLOAT_SUB_NODES = "getFloatSubNodes";
    public static final String GET_LONG_SUB_NODES = "getLongSubNodes";
    public static final String GET_DOUBLE_SUB_NODES = "getDoubleSubNodes";
    public static final String GET_STRING_SUB_NODES = "getStringSubNodes";
    //暂存
    public static final String GET_MEMORY_STRING = "getTemporaryStorage";
    public static final String DELETE_MEMORY_STRING = "deleteTemporaryStorage";
    public static final String PUT_MEMORY_STRING = "setTemporaryStorage";
    public static final String CLEAR_MEMORY_STRING = "clearTemporaryStorage";
    public static final String ADD_TEMPORARY_STORAGE_LISTENER = "addTemporaryStorageListener";
    public static final String REMOVE_TEMPORARY_STORAGE_LISTENER = "removeTemporaryStorageListener";

    /**
     * onPrepare runs before any event is dispatched to this plugin.
     */
    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // Handlers and their delegate are built before the actions are registered. This means
        // every registered action already has a wired handler when an event for it can arrive.
        initPlugin();
        addAction(filter);
    }

    /**
     * Registers all 25 action constants. Each name added here must also have a case in one of the
     * three dispatch switches. Otherwise handleEvent would receive it, fall through every switch
     * and return false.
     */
    private void addAction(H5EventFilter filter) {
        filter.addAction(DELETE_NODE);
        filter.addAction(PUT_INTEGER_VALUE);
        filter.addAction(PUT_FLOAT_VALUE);
        filter.addAction(PUT_BOOLEAN_VALUE);
        filter.addAction(PUT_STRING_VALUE);
        filter.addAction(PUT_LONG_VALUE);
        filter.addAction(PUT_DOUBLE_VALUE);
        filter.addAction(GET_BOOLEAN_VALUE);
        filter.addAction(GET_INTEGER_VALUE);
        filter.addAction(GET_FLOAT_VALUE);
        filter.addAction(GET_DOUBLE_VALUE);
        filter.addAction(GET_STRING_VALUE);
        filter.addAction(GET_LONG_VALUE);
        filter.addAction(GET_INTEGER_SUB_NODES);
        filter.addAction(GET_BOOLEAN_SUB_NODES);
        filter.addAction(GET_LONG_SUB_NODES);
        filter.addAction(GET_FLOAT_SUB_NODES);
        filter.addAction(GET_DOUBLE_SUB_NODES);
        filter.addAction(GET_STRING_SUB_NODES);
        filter.addAction(GET_MEMORY_STRING);
        filter.addAction(DELETE_MEMORY_STRING);
        filter.addAction(PUT_MEMORY_STRING);
        filter.addAction(CLEAR_MEMORY_STRING);
        filter.addAction(ADD_TEMPORARY_STORAGE_LISTENER);
        filter.addAction(REMOVE_TEMPORARY_STORAGE_LISTENER);
    }

    /**
     * Builds every handler first and then gives each the same UpStoragePlugin through setDelegate.
     * A handler must receive its delegate before its execute is called.
     */
    private void initPlugin() {

        deleteNode = new NebulaDeleteNode();
        putBooleanValue = new NebulaPutBooleanValue();
        putIntValue = new NebulaPutIntValue();
        putLongValue = new NebulaPutLongValue();
        putFloatValue = new NebulaPutFloatValue();
        putDoubleValue = new NebulaPutDoubleValue();
        putStringValue = new NebulaPutStringValue();
        getBooleanValue = new NebulaGetBooleanValue();
        getIntValue = new NebulaGetIntValue();
        getLongValue = new NebulaGetLongValue();
        getFloatValue = new NebulaGetFloatValue();
        getDoubleValue = new NebulaGetDoubleValue();
        getStringValue = new NebulaGetStringValue();

        getBooleanSubNodes = new NebulaGetBooleanSubNodes();
        getIntSubNodes = new NebulaGetIntSubNodes();
        getLongSubNodes = new NebulaGetLongSubNodes();
        getFloatSubNodes = new NebulaGetFloatSubNodes();
        getDoubleSubNodes = new NebulaGetDoubleSubNodes();
        getStringSubNodes = new NebulaGetStringSubNodes();

        getMemoryString = new NebulaGetMemoryString();
        deleteMemoryString = new NebulaDeleteMemoryString();
        putMemoryString = new NebulaPutMemoryString();
        clearMemoryString = new NebulaClearMemoryString();
        addTemporaryStorageListener = new NebulaAddTemporaryStorageListener();
        removeTemporaryStorageListener = new NebulaRemoveTemporaryStorageListener();

        // A single plugin instance backs all actions, so any state it holds is shared across put,
        // get, sub-node and temporary storage calls.
        storagePlugin = new UpStoragePlugin();
        deleteNode.setDelegate(storagePlugin);
        putBooleanValue.setDelegate(storagePlugin);
        putIntValue.setDelegate(storagePlugin);
        putLongValue.setDelegate(storagePlugin);
        putFloatValue.setDelegate(storagePlugin);
        putDoubleValue.setDelegate(storagePlugin);
        putStringValue.setDelegate(storagePlugin);
        getBooleanValue.setDelegate(storagePlugin);
        getIntValue.setDelegate(storagePlugin);
        getLongValue.setDelegate(storagePlugin);
        getFloatValue.setDelegate(storagePlugin);
        getDoubleValue.setDelegate(storagePlugin);
        getStringValue.setDelegate(storagePlugin);

        // Sub-node handlers get the same delegate, so a sub-node read sees values written through
        // the put handlers of this module.
        getBooleanSubNodes.setDelegate(storagePlugin);
        getIntSubNodes.setDelegate(storagePlugin);
        getLongSubNodes.setDelegate(storagePlugin);
        getFloatSubNodes.setDelegate(storagePlugin);
        getDoubleSubNodes.setDelegate(storagePlugin);
        getStringSubNodes.setDelegate(storagePlugin);

        // The temporary storage and listener handlers also share this delegate, so a listener
        // registered here can observe changes made by the set, delete and clear actions.
        getMemoryString.setDelegate(storagePlugin);
        deleteMemoryString.setDelegate(storagePlugin);
        putMemoryString.setDelegate(storagePlugin);
        clearMemoryString.setDelegate(storagePlugin);
        addTemporaryStorageListener.setDelegate(storagePlugin);
        removeTemporaryStorageListener.setDelegate(storagePlugin);
    }

    /**
     * Logs every incoming action with its parameters, then dispatches. Returns true when some case
     * handled the action and false only when all three switches miss. For example,
     * getStringSubNodes misses here, misses handleGetEvent, and is matched in handleStorageEvent,
     * which returns true. An unregistered name such as fooBar falls through all three and yields
     * false.
     */
    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        NebulaLog.logger().info("module: {}, action: {}, param: {}",
                getClass().getSimpleName(), event.getAction(), event.getParam());
        // A switch on a String calls equals through hashCode, so a null action would throw
        // NullPointerException here before any handler runs.
        switch (event.getAction()) {
            case DELETE_NODE:
                deleteNode(event, context);
                break;
            // Every case in this switch is a write. Each reaches its per-action method and then
            // the shared return true below.
            case PUT_BOOLEAN_VALUE:
                putBooleanValue(event, context);
                break;
            case PUT_INTEGER_VALUE:
                putIntegerValue(event, context);
                break;
            case PUT_FLOAT_VALUE:
                putFloatValue(event, context);
                break;
            case PUT_LONG_VALUE:
                putLongValue(event, context);
                break;
            case PUT_DOUBLE_VALUE:
                putDoubleValue(event, context);
                break;
            case PUT_STRING_VALUE:
                putStringValue(event, context);
                break;
            // Anything that is not a write or deleteNode is passed on. The result of the later
            // switches becomes the result of handleEvent.
            default:
                return handleGetEvent(event, context);
        }
        // Reached only after a matched case, because the default branch returns directly.
        return true;
    }

    /**
     * Second dispatch stage. It covers the single-value getters plus clear, add-listener and
     * remove-listener. Matched cases return true, and the rest go on to handleStorageEvent.
     */
    private boolean handleGetEvent(H5Event event, H5BridgeContext context) {
        switch (event.getAction()) {
            case GET_BOOLEAN_VALUE: getBooleanValue(event, context); break;
            case GET_INTEGER_VALUE: getIntegerValue(event, context); break;
            case GET_FLOAT_VALUE: getFloatValue(event, context); break;
            case GET_LONG_VALUE: getLongValue(event, context); break;
            case GET_DOUBLE_VALUE: getDoubleValue(event, context); break;
            case GET_STRING_VALUE: getStringValue(event, context); break;
            // Although this method is named for getters, clearing temporary storage and adding or
            // removing the listener are also handled here, so look here when tracing those
            // actions.
            case CLEAR_MEMORY_STRING: clearMemoryString(event, context); break;
            case ADD_TEMPORARY_STORAGE_LISTENER: addTemporaryStorageListener(event, context); break;
            case REMOVE_TEMPORARY_STORAGE_LISTENER: removeTemporaryStorageListener(event, context); break;
            default:
                return handleStorageEvent(event, context);
        }
        return true;
    }

    /**
     * Last dispatch stage. It covers the sub-node reads and the get, delete and set temporary
     * storage actions. Its false return is the only path by which handleEvent reports an action as
     * unhandled.
     */
    private boolean handleStorageEvent(H5Event event, H5BridgeContext context) {
        switch (event.getAction()) {
            case GET_INTEGER_SUB_NODES: getIntegerSubNodes(event, context); break;
            case GET_BOOLEAN_SUB_NODES: getBooleanSubNodes(event, context); break;
            case GET_FLOAT_SUB_NODES: getFloatSubNodes(event, context); break;
            case GET_LONG_SUB_NODES: getLongSubNodes(event, context); break;
            case GET_DOUBLE_SUB_NODES: getDoubleSubNodes(event, context); break;
            case GET_STRING_SUB_NODES: getStringSubNodes(event, context); break;
            case GET_MEMORY_STRING: getMemoryString(event, context); break;
            case DELETE_MEMORY_STRING: deleteMemoryString(event, context); break;
            case PUT_MEMORY_STRING: putMemoryString(event, context); break;
            // An action that reaches this point matched no case in any of the three switches.
            default:
                return false;
        }
        return true;
    }

    /**
     * Unlike the other actions, this callback has two outcomes. When the result carries retData,
     * it is pushed to the page as a publishTemporaryStorageChange event and no bridge reply is
     * sent. When retData is absent, the result is sent as the normal bridge reply.
     */
    private void addTemporaryStorageListener(H5Event event, H5BridgeContext context) {
        addTemporaryStorageListener.setCallback((resultCode, result, callbackContext) -> {
            // resultCode is not read; everything returned to the page comes from converting
            // result.
            JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            // getJSONObject yields null when the key is missing, and that null selects the
            // plain-reply branch below.
            JSONObject retData = resultJson.getJSONObject("retData");
            // The page is read from the event each time the callback runs, so the check below sees
            // the page as it is at that moment.
            H5Page h5Page = event.getH5page();
            //retData 非空表示存储变更，推送publishTemporaryStorageChange事件给页面
            if (retData != null) {
                // Both the page and its web view must be present before data is pushed. If either
                // is null, nothing is sent at all.
                if (h5Page != null && h5Page.getWebView() != null) {
                    NebulaLog.logger().info("H5 JavascriptRunner {},out:{}", "publishTemporaryStorageChange", resultJson);
                    // Pushes the whole resultJson, not just retData, under the event name
                    // publishTemporaryStorageChange. It goes through the page's bridge rather than
                    // through the bridge context.
                    h5Page.getBridge().sendDataWarpToWeb("publishTemporaryStorageChange", resultJson, null);
                } else {
                    //页面不存在则打印error，不调用sendBridgeResult
                    NebulaLog.logger().error("The addTemporaryStorageListener is not running. Abort.");
                    // This return leaves only the callback lambda. It keeps the error path from
                    // sending a bridge result.
                    return;
                }
            } else {
                NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
                // This branch replies through the context captured from the original call, whereas
                // the other actions reply through the callbackContext handed to the callback.
                context.sendBridgeResult(resultJson);
            }
        });
        // The callback is installed before execute, so it is already in place whenever the handler
        // produces a result for this call.
        addTemporaryStorageListener.execute(event, context);
    }

    /**
     * Follows the common pattern: convert the result to JSON, log it with the action name, and
     * reply through callbackContext. The page gets exactly one reply for each result the handler
     * delivers.
     */
    private void removeTemporaryStorageListener(H5Event event, H5BridgeContext context) {
        removeTemporaryStorageListener.setCallback((resultCode, result, callbackContext) -> {
            JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            callbackContext.sendBridgeResult(resultJson);
        });
        removeTemporaryStorageListener.execute(event, context);
    }

    /**
     * Clears temporary storage through the shared delegate. The reply is whatever the delegate
     * reports, converted to JSON.
     */
    private void clearMemoryString(H5Event event, H5BridgeContext context) {
        clearMemoryString.setCallback((resultCode, result, callbackContext) -> {
            JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            callbackContext.sendBridgeResult(resultJson);
        });
        clearMemoryString.execute(event, context);
    }

    /**
     * Deletes one temporary storage entry. The parameters are read by the handler from the event,
     * and none are inspected here.
     */
    private void deleteMemoryString(H5Event event, H5BridgeContext context) {
        deleteMemoryString.setCallback((resultCode, result, callbackContext) -> {
            JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            callbackContext.sendBridgeResult(resultJson);
        });
        deleteMemoryString.execute(event, context);
    }

    /**
     * Handles setTemporaryStorage. The write goes through the shared delegate, so an added
     * listener on the same plugin can observe it.
     */
    private void putMemoryString(H5Event event, H5BridgeContext context) {
        putMemoryString.setCallback((resultCode, result, callbackContext) -> {
            JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            callbackContext.sendBridgeResult(resultJson);
        });
        putMemoryString.execute(event, context);
    }

    /**
     * Handles getTemporaryStorage. The value comes back inside the converted result JSON rather
     * than as a separate return value.
     */
    private void getMemoryString(H5Event event, H5BridgeContext context) {
        getMemoryString.setCallback((resultCode, result, callbackContext) -> {
            JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            callbackContext.sendBridgeResult(resultJson);
        });
        getMemoryString.execute(event, context);
    }

    /**
     * Removes a stored node through the delegate. It replies the same way as the value writes.
     */
    private void deleteNode(H5Event event, H5BridgeContext context) {
        deleteNode.setCallback((resultCode, result, callbackContext) -> {
            JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            callbackContext.sendBridgeResult(resultJson);
        });
        deleteNode.execute(event, context);
    }

    /**
     * The action putIntegerValue is served by the field putIntValue, because the Java names
     * shorten Integer to Int.
     */
    private void putIntegerValue(H5Event event, H5BridgeContext context) {
        putIntValue.setCallback((resultCode, result, callbackContext) -> {
            JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            callbackContext.sendBridgeResult(resultJson);
        });
        putIntValue.execute(event, context);
    }

    /**
     * Float writes use their own handler. The value's type is whatever that handler reads from the
     * event parameters.
     */
    private void putFloatValue(H5Event event, H5BridgeContext context) {
        putFloatValue.setCallback((resultCode, result, callbackContext) -> {
            JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            callbackContext.sendBridgeResult(resultJson);
        });
        putFloatValue.execute(event, context);
    }

    /**
     * Boolean writes follow the same callback-then-execute order as every other action here.
     */
    private void putBooleanValue(H5Event event, H5BridgeContext context) {
        putBooleanValue.setCallback((resultCode, result, callbackContext) -> {
            JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            callbackContext.sendBridgeResult(resultJson);
        });
        putBooleanValue.execute(event, context);
    }

    /**
     * String writes reply with the converted result. Nothing is added or removed before sending.
     */
    private void putStringValue(H5Event event, H5BridgeContext context) {
        putStringValue.setCallback((resultCode, result, callbackContext) -> {
            JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            callbackContext.sendBridgeResult(resultJson);
        });
        putStringValue.execute(event, context);
    }

    /**
     * Long and integer writes are routed to separate handlers. A page must pick the action that
     * matches the value's width.
     */
    private void putLongValue(H5Event event, H5BridgeContext context) {
        putLongValue.setCallback((resultCode, result, callbackContext) -> {
            JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            callbackContext.sendBridgeResult(resultJson);
        });
        putLongValue.execute(event, context);
    }

    /**
     * Double writes mirror the float path, with their own handler instance.
     */
    private void putDoubleValue(H5Event event, H5BridgeContext context) {
        putDoubleValue.setCallback((resultCode, result, callbackContext) -> {
            JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            callbackContext.sendBridgeResult(resultJson);
        });
        putDoubleValue.execute(event, context);
    }

    /**
     * Boolean reads return the stored value inside the converted result JSON.
     */
    private void getBooleanValue(H5Event event, H5BridgeContext context) {
        getBooleanValue.setCallback((resultCode, result, callbackContext) -> {
            JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            callbackContext.sendBridgeResult(resultJson);
        });
        getBooleanValue.execute(event, context);
    }

    /**
     * The action getIntegerValue is served by the field getIntValue, for the same naming reason as
     * putIntegerValue.
     */
    private void getIntegerValue(H5Event event, H5BridgeContext context) {
        getIntValue.setCallback((resultCode, result, callbackContext) -> {
            JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            callbackContext.sendBridgeResult(resultJson);
        });
        getIntValue.execute(event, context);
    }

    /**
     * Float reads reuse the common reply pattern without changing the result.
     */
    private void getFloatValue(H5Event event, H5BridgeContext context) {
        getFloatValue.setCallback((resultCode, result, callbackContext) -> {
            JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            callbackContext.sendBridgeResult(resultJson);
        });
        getFloatValue.execute(event, context);
    }

    /**
     * Long reads reuse the common reply pattern without changing the result.
     */
    private void getLongValue(H5Event event, H5BridgeContext context) {
        getLongValue.setCallback((resultCode, result, callbackContext) -> {
            JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            callbackContext.sendBridgeResult(resultJson);
        });
        getLongValue.execute(event, context);
    }

    /**
     * Double reads reuse the common reply pattern without changing the result.
     */
    private void getDoubleValue(H5Event event, H5BridgeContext context) {
        getDoubleValue.setCallback((resultCode, result, callbackContext) -> {
            JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            callbackContext.sendBridgeResult(resultJson);
        });
        getDoubleValue.execute(event, context);
    }

    /**
     * String reads reuse the common reply pattern without changing the result.
     */
    private void getStringValue(H5Event event, H5BridgeContext context) {
        getStringValue.setCallback((resultCode, result, callbackContext) -> {
            JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            callbackContext.sendBridgeResult(resultJson);
        });
        getStringValue.execute(event, context);
    }

    /**
     * The action getIntegerSubNodes maps to the field getIntSubNodes. The listing is built by the
     * handler and its delegate, not here.
     */
    private void getIntegerSubNodes(H5Event event, H5BridgeContext context) {
        getIntSubNodes.setCallback((resultCode, result, callbackContext) -> {
            JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            callbackContext.sendBridgeResult(resultJson);
        });
        getIntSubNodes.execute(event, context);
    }

    /**
     * Sub-node reads for booleans. Like every method here, it sets the callback before execute.
     */
    private void getBooleanSubNodes(H5Event event, H5BridgeContext context) {
        getBooleanSubNodes.setCallback((resultCode, result, callbackContext) -> {
            JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            callbackContext.sendBridgeResult(resultJson);
        });
        getBooleanSubNodes.execute(event, context);
    }

    /**
     * Sub-node reads for longs use their own handler instance.
     */
    private void getLongSubNodes(H5Event event, H5BridgeContext context) {
        getLongSubNodes.setCallback((resultCode, result, callbackContext) -> {
            JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            callbackContext.sendBridgeResult(resultJson);
        });
        getLongSubNodes.execute(event, context);
    }

    /**
     * Sub-node reads for floats use their own handler instance.
     */
    private void getFloatSubNodes(H5Event event, H5BridgeContext context) {
        getFloatSubNodes.setCallback((resultCode, result, callbackContext) -> {
            JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            callbackContext.sendBridgeResult(resultJson);
        });
        getFloatSubNodes.execute(event, context);
    }

    /**
     * Sub-node reads for doubles use their own handler instance.
     */
    private void getDoubleSubNodes(H5Event event, H5BridgeContext context) {
        getDoubleSubNodes.setCallback((resultCode, result, callbackContext) -> {
            JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            callbackContext.sendBridgeResult(resultJson);
        });
        getDoubleSubNodes.execute(event, context);
    }

    /**
     * Sub-node reads for strings. It is the last action method, and it is reached through
     * handleStorageEvent.
     */
    private void getStringSubNodes(H5Event event, H5BridgeContext context) {
        getStringSubNodes.setCallback((resultCode, result, callbackContext) -> {
            JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            callbackContext.sendBridgeResult(resultJson);
        });
        getStringSubNodes.execute(event, context);
    }

    /**
     * Calls the container's release first, then releases the shared plugin. The null check covers
     * a release that happens without a prior onPrepare, when initPlugin never ran.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        if (storagePlugin != null) {
            storagePlugin.release();
        }
    }
}
