/*
 * Connects an H5 page to native push messages and user-account events, and lets the page send
 * messages to native code. The page calls addEventListener and removeEventListener to change a
 * per-event subscriber count, and calls sendMessageToNative to pass a key and body on. On the
 * page-start event, a local broadcast receiver for push messages and a user-domain listener are
 * registered. onReceived routes each user-domain callback through publishActionMap to a lambda
 * that pushes a named notification to the page through sendDataWarpToWeb. Until the page first
 * calls addEventListener, isNewSubscribe is false and notifications skip the count check; after
 * that, only names with a positive count get through. onRelease unregisters both listeners and
 * resets the counts and the flag.
 */
package com.galdarix.uhome.nebula.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.upbase.util.ClientId;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserDomainListener;
import com.galdarix.uhome.uplus.plugins.message.UpMessagePlugin;
import com.galdarix.uhome.uplus.plugins.user.UpUserDomainJsonHelper;
import com.galdarix.uhome.uplus.plugins.user.UpUserPlugin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Acts as an H5 plugin for the three bridge actions below and as the listener that the user plugin
 * calls back for account events.
 */
public class UpCommonSubscribeModule extends H5SimplePlugin implements UpUserDomainListener {
    public static final String ADD_EVENTLISTENER = "addEventListener";
    public static final String REMOVE_EVENTLISTENER = "removeEventListener";
    public static final String SEND_MESSAGE_TO_NATIVE = "sendMessageToNative";
    /**
     * The Noti_ and publish constants are the event names sent to the web page, and also the keys
     * the page must pass to addEventListener to receive them.
     */
    private final static String PUBLISH_FAMILY_LIST_CHANGE="Noti_UserFamilyListChange";
    private final static String PUBLISH_DEVICE_LIST_CHANGE="Noti_UserDeviceListChange";
    private final static String PUBLISH_CURRENT_FAMILY_CHANGED="Noti_UserCurrentFamilyChange";
    private final static String PUBLISH_LOGOUT="Noti_UserLogOut";
    private final static String PUBLISH_TOKEN_CHANGE="publishUserTokenChange";
    private final static String PUBLISH_USER_EXTRA_CHANGE="publishUserExtraInfoChange";
    private final static String PUBLISH_ONREFRESHCOMPLETED="Noti_onRefreshCompleted";
    /**
     * This is replaced on every intercepted event, so user and push notifications always go to the
     * page of the most recent bridge call.
     */
    private H5Page h5Page;
    /**
     * Maps user-domain callback names such as onLogOut to the lambda that forwards them; it stays
     * empty until registerUserEvent runs.
     */
    private final Map<String, UpUserDomainListener> publishActionMap = new HashMap<>();
    /**
     * Holds the subscriber count for each web event name; getMapIntValue reads it so that missing
     * or negative entries count as zero.
     */
    public Map<String,Integer> eventSubscribeMap = new HashMap<>();
    private String listenerId;
    private UpUserDomain userDomain;
    private UpUserPlugin userPlugin;
    /**
     * Switches subscription filtering on; it is reset to false in onInitialize and onRelease.
     */
    private boolean isNewSubscribe = false;


    @Override
    public void onInitialize(H5CoreNode node) {
        super.onInitialize(node);
        userDomain = UpUserDomainInjection.provideUserDomain();
        // The user plugin is kept because registerUserEvent and onRelease register and unregister
        // this object's listener id through it.
        userPlugin = new UpUserPlugin(userDomain, ClientId.getInstance());
        isNewSubscribe=false;
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // Only these three actions are registered here; interceptEvent still checks for
        // h5PageStarted, which it receives without registering it.
        addAction(filter);
    }

    private void addAction(H5EventFilter filter){
        filter.addAction(ADD_EVENTLISTENER);
        filter.addAction(REMOVE_EVENTLISTENER);
        filter.addAction(SEND_MESSAGE_TO_NATIVE);

    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        NebulaLog.logger().info("module: {}, action: {}, param: {}"
                , getClass().getSimpleName(), event.getAction(), event.getParam());
        h5Page = event.getH5page();
        switch (event.getAction()) {
            case ADD_EVENTLISTENER :
                // The flag is set before the name is checked, so even an empty eventName turns
                // filtering on while adding no count, and from then on every event without a count
                // is dropped.
                isNewSubscribe = true;
                addEventListener(NebulaHelper.optString(event.getParam(), "eventName"),context);
                return true;
            case REMOVE_EVENTLISTENER :
                removeEventListener(NebulaHelper.optString(event.getParam(), "eventName"),context);
                return true;
            // Returns false so the page-start event still reaches other handlers after the
            // receiver and user listener are set up.
            case "h5PageStarted" :
                registerPushMessageReceiver(event,context);
                registerUserEvent();
                return false;
            case SEND_MESSAGE_TO_NATIVE:
                sendMessageToNative(event,context);
                return true;
            default:
                return false;
        }
    }

    /**
     * Replies asynchronously: a successful result is wrapped as a success response, and otherwise
     * the result's extra data goes back as an illegal-argument response.
     */
    private void sendMessageToNative(H5Event event, H5BridgeContext context){
        Activity activity = event.getActivity();
        String key = NebulaHelper.optString(event.getParam(), "key");
        String body = NebulaHelper.optString(event.getParam(),"body");
        UpMessagePlugin  messagePlugin = new UpMessagePlugin(activity);
        messagePlugin.sendMessageToNative(key,body, result -> {
            if (result.isSuccessful()) {
                JSONObject params = CommonResultHelper.obtainSuccessResult(result);
                NebulaLog.logger().info("H5 {},out:{}",event.getAction(),params);
                context.sendBridgeResult(params);
            }else{
                JSONObject params = CommonResultHelper.obtainIllegalArgument(result.getExtraData());
                NebulaLog.logger().info("H5 {},out:{}",event.getAction(),params);
                context.sendBridgeResult(params);
            }
        });
    }

    private final static String PUSH_MESSAGE_ACTION = "PUSH_MESSAGE_TO_H5";
    private final static String PUSH_MESSAGE_CONTENT = "H5MessageContent";
    private final static String PUSH_MESSAGE_NAME = "H5MessageName";
    private BroadcastReceiver receiver;
    private Context mContext;
    /**
     * mContext is updated on every page start, but the receiver is created and registered only
     * while the field is null.
     */
    private void registerPushMessageReceiver(H5Event event,H5BridgeContext context){
        mContext = event.getActivity();
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        Bundle bundle = intent.getExtras();
                        if (null != bundle) {
                            String content = bundle.getString(PUSH_MESSAGE_CONTENT);
                            org.json.JSONObject jsonObject;
                            // Missing or empty content turns into an empty JSON object, so the
                            // page still receives the event name.
                            if (TextUtils.isEmpty(content)) {
                                jsonObject = new org.json.JSONObject();
                            } else {
                                jsonObject = new org.json.JSONObject(content);
                            }
                            String name = bundle.getString(PUSH_MESSAGE_NAME);
                            NebulaLog.logger().info("The Message name={},content={}",name,jsonObject);
                            // While filtering is on, push names with no positive count are
                            // dropped; before the first addEventListener, every named push passes
                            // this check.
                            if(isNewSubscribe&&getMapIntValue(name)<1){
                                NebulaLog.logger().error("The Message have not subscriber.");
                                return;
                            }
                            // Also drops the message when no page or web view is attached or when
                            // the intent gave no name, because the name is the event the page
                            // receives.
                            if (h5Page==null||h5Page.getWebView() == null||TextUtils.isEmpty(name)) {
                                NebulaLog.logger().error("The Message is not running. Abort.");
                                return;
                            }
                           JSONObject params = NebulaHelper.convertJsonObject(jsonObject);
                           NebulaLog.logger().info("JavascriptRunner.run() : pageUrl={}, js = {}"
                                   , h5Page.getUrl(), params.toString());
                           // The converted content object is the payload, and the intent's name
                           // extra is the event name on the web side.
                           h5Page.getBridge().sendDataWarpToWeb(name, params, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        NebulaLog.logger().error("The Message ERROR={}" , e);
                    }
                }
            };
            NebulaLog.logger().info("The Message registerReceiver");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, new IntentFilter(PUSH_MESSAGE_ACTION));
        }
    }

    private void addEventListener(String eventName,H5BridgeContext context) {
        if (TextUtils.isEmpty(eventName)) {
            context.sendBridgeResult(CommonResultHelper.obtainSuccessResult(new JSONObject()));
            return;
        }
        // Example: the first add for a name reads 0 and stores 1, and a second add stores 2.
        Integer subscriberCount = getMapIntValue(eventName);
        eventSubscribeMap.put(eventName,subscriberCount+1);
        context.sendBridgeResult(CommonResultHelper.obtainSuccessResult(new JSONObject()));
    }

    /**
     * This runs on every page start, but registers the listener only while no listenerId is held.
     * onRelease unregisters that id and clears it.
     */
    private void registerUserEvent(){
        if (this.listenerId != null) {
            return;
        }
        this.listenerId = userPlugin.registerUserDomainListener(this);
        // The map is filled after registration, so a callback that arrives in between finds no
        // entry in onReceived and is ignored.
        initListenerMap();
    }
    private void removeEventListener(String eventName,H5BridgeContext context) {
        if (TextUtils.isEmpty(eventName)) {
            context.sendBridgeResult(CommonResultHelper.obtainSuccessResult(new JSONObject()));
            return;
        }
        // Removal is not bounded below: removing a name never added stores -1, but getMapIntValue
        // reads that as 0, so the next add stores 1 rather than 0.
        Integer subscriberCount = getMapIntValue(eventName);
        eventSubscribeMap.put(eventName,subscriberCount-1);
        context.sendBridgeResult(CommonResultHelper.obtainSuccessResult(new JSONObject()));
    }

    /**
     * Treats an absent or negative count as zero, which is why every subscriber check uses a count
     * of zero or less to mean no subscriber.
     */
    private Integer getMapIntValue(String key){
        Integer result = eventSubscribeMap.get(key);
        if(result==null||result<0){
            result =0;
        }
        return result;
    }

    /**
     *
     * user 回调
     */
    private synchronized void initListenerMap() {

        // One lambda serves both token callbacks below, and it sends the token-change event with
        // an empty payload.
        UpUserDomainListener tokenListener = (eventName, userDomain) -> {
            if (isNewSubscribe) {
                Integer subscriberCount = getMapIntValue(PUBLISH_TOKEN_CHANGE);
                if(subscriberCount<=0){
                    return;
                }
            }
            invokeH5Page(PUBLISH_TOKEN_CHANGE, null);
        };

        publishActionMap.put("onLoadCachedToken", tokenListener);
        publishActionMap.put("onRefreshTokenSuccess", tokenListener);

        publishActionMap.put("onRefreshUserSuccess", (@NonNull String eventName, @NonNull UpUserDomain userDomain) -> {
            try {
                // The user info is converted before the subscriber check, so a conversion failure
                // is logged even when nobody is subscribed.
                org.json.JSONObject userInfo = UpUserDomainJsonHelper.userInfoToJsonObject(userDomain.getUser().getInfo());
                JSONObject resultMap = CommonResultHelper.obtainSuccessResult(NebulaHelper.convertJsonObject(userInfo));
                // The payload is the converted user info wrapped as a success result.
                if (isNewSubscribe) {
                    Integer subscriberCount = getMapIntValue(PUBLISH_USER_EXTRA_CHANGE);
                    if(subscriberCount<=0){
                        return;
                    }
                }
                invokeH5Page(PUBLISH_USER_EXTRA_CHANGE, resultMap);
            }catch (JSONException e){
                NebulaLog.logger().info("H5 {},exception:{}",PUBLISH_USER_EXTRA_CHANGE,e.getMessage());
                NebulaLog.logger().info("H5 {},exception:{}",PUBLISH_USER_EXTRA_CHANGE,e);
                NebulaLog.logger().error(e.getMessage(),e);
            }

        });
        initUserNotiEventMap();
    }

    private void initUserNotiEventMap(){

        // Each of these lambdas maps one user-domain callback to one web event name and sends an
        // empty payload.
        publishActionMap.put("onRefreshFamilyListSuccess", (@NonNull String eventName, @NonNull UpUserDomain userDomain) -> {
            NebulaLog.logger().info("H5 {},  send msg {}", PUBLISH_FAMILY_LIST_CHANGE);
            if(isNewSubscribe) {
                Integer subscriberCount = getMapIntValue(PUBLISH_FAMILY_LIST_CHANGE);
                if(subscriberCount<=0){
                    return;
                }
            }
            invokeH5Page(PUBLISH_FAMILY_LIST_CHANGE , null);
        });

        publishActionMap.put("onRefreshDeviceListSuccess", (@NonNull String eventName, @NonNull UpUserDomain userDomain) -> {
            NebulaLog.logger().info("H5 {},  send msg {}", PUBLISH_DEVICE_LIST_CHANGE);
            if(isNewSubscribe) {
                Integer subscriberCount = getMapIntValue(PUBLISH_DEVICE_LIST_CHANGE);
                if(subscriberCount<=0){
                    return;
                }
            }
            invokeH5Page(PUBLISH_DEVICE_LIST_CHANGE , null);
        });

        publishActionMap.put("onCurrentFamilyChanged", (@NonNull String eventName, @NonNull UpUserDomain userDomain) -> {
            NebulaLog.logger().info("H5 {},  send msg {}", PUBLISH_CURRENT_FAMILY_CHANGED);
            if(isNewSubscribe) {
                Integer subscriberCount = getMapIntValue(PUBLISH_CURRENT_FAMILY_CHANGED);
                if(subscriberCount<=0){
                    return;
                }
            }
            invokeH5Page(PUBLISH_CURRENT_FAMILY_CHANGED , null);
        });

        // Logout is forwarded the same way; the page gets only the event name.
        publishActionMap.put("onLogOut", (@NonNull String eventName, @NonNull UpUserDomain userDomain) -> {
            if(isNewSubscribe) {
                Integer subscriberCount = getMapIntValue(PUBLISH_LOGOUT);
                if(subscriberCount<=0){
                    return;
                }
            }
            invokeH5Page(PUBLISH_LOGOUT , null);
        });
        initUserNotiEventMapExtend();
    }

    private void initUserNotiEventMapExtend(){

        // Logs on receipt before the subscriber check and again only if the event is actually
        // sent.
        publishActionMap.put("onRefreshCompleted", (@NonNull String eventName, @NonNull UpUserDomain userDomain) -> {
            NebulaLog.logger().info("H5 {},  receive msg {}", "onRefreshCompleted");
            if(isNewSubscribe) {
                Integer subscriberCount = getMapIntValue(PUBLISH_ONREFRESHCOMPLETED);
                if(subscriberCount<=0){
                    return;
                }
            }
            NebulaLog.logger().info("H5 {},  send msg {}", PUBLISH_ONREFRESHCOMPLETED);
            invokeH5Page(PUBLISH_ONREFRESHCOMPLETED , null);
        });
    }

    /**
     * A null name becomes an empty string and a null payload becomes an empty object, so the
     * bridge always gets non-null arguments; nothing is sent if no page is attached.
     */
    private void invokeH5Page( String eventName, JSONObject param) {
        if (h5Page != null) {
            if(eventName ==null){
                eventName ="";
            }
            if(param == null ) {
                param = new JSONObject();
            }
            String pageUrl = h5Page.getUrl();
            NebulaLog.logger().info("JavascriptRunnr.run() : pageUrl={}, js = {}"
                    , pageUrl, eventName+" :"+param.toString());
            h5Page.getBridge().sendDataWarpToWeb( eventName, param, null);
        }else {
            NebulaLog.logger().info("H5 JavascriptRunner {},UpUserModule is not running. Abort." , eventName);
        }

    }

    @Override
    public void onReceived(@NonNull String eventName, @NonNull UpUserDomain userDomain) {
        // Callback names not in publishActionMap are ignored.
        UpUserDomainListener userDomainListener = publishActionMap.get(eventName);
        if (userDomainListener != null) {
            userDomainListener.onReceived(eventName, userDomain);
        }
    }
    @Override
    public void onRelease() {
        super.onRelease();
        // Clearing listenerId after unregistering lets the next page start register a new
        // listener.
        userPlugin.unregisterUserDomainListener(this.listenerId);
        listenerId = null;
        // Dropping the counts along with isNewSubscribe below puts filtering back in its off
        // state.
        eventSubscribeMap.clear();
        if(receiver!=null) {
            // The receiver is unregistered through the context saved at the latest page start.
            if(mContext !=null){
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
            }
        }
        isNewSubscribe=false;
    }


}
