/*
 * Lets an H5 page subscribe to network online-state changes through two bridge actions, backed by
 * an UpNetChangProxy. Subscriptions are reference counted. Only the first add registers with the
 * proxy, and only the remove that takes the count from one down unregisters. Each change is pushed
 * to the page as an onNetStateChange event carrying an online flag. The add and remove calls
 * themselves just answer with a plain success result.
 */
package com.galdarix.uhome.nebula.phone.network;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.phone.network.impl.UpNetChangProxyImpl;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.network.UpNetworkPlugin;

/**
 * 网络状态变化监听模块
 */
public class UpNetChangModule extends H5SimplePlugin {
    public static final String ACTION_NETWORK_CHANGE = "addNetStateListener";

    public static final String ACTION_REMOVE_NETWORK = "removeNetStateListener";

    public static final String NETWORK_CHANGE_EVENTNAME = "onNetStateChange";

    /**
     * Set in onInitialize, wrapping a new UpNetworkPlugin.
     */
    private UpNetChangProxy networkProxy;

    /**
     * Holds the activity from the latest add, so onRelease can unregister with it.
     */
    private Context mContext;

    /**
     * 监听网络变化的事件数
     */
    private int networkListenerCount;

    @Override
    public void onInitialize(H5CoreNode node) {
        super.onInitialize(node);
        networkProxy = new UpNetChangProxyImpl(new UpNetworkPlugin());
        networkListenerCount = 0;
    }


    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        addAction(filter);
    }

    private void addAction(H5EventFilter filter) {
        filter.addAction(ACTION_NETWORK_CHANGE);
        filter.addAction(ACTION_REMOVE_NETWORK);
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        NebulaLog.logger().info("module: {}, action: {}, param: {}", getClass().getSimpleName(),
                event.getAction(), event.getParam());

        String action = event.getAction();
        switch (action) {
            case ACTION_NETWORK_CHANGE:
                networkChangeListener(event, context);
                return true;
            case ACTION_REMOVE_NETWORK:
                removeNetworkListener(event, context);
                return true;
        }

        return false;
    }

    /**
     * 通过插件获取网络状态，判断是否在线
     * @param event
     * @param context
     */
    private synchronized void networkChangeListener(final H5Event event, final H5BridgeContext context) {
        mContext = event.getActivity();
        // Only the first subscriber registers with the proxy. Later adds only raise the count and
        // rely on the callback already in place.
        if(networkListenerCount == 0){
            networkProxy.networkChange(event.getActivity(), new UpBaseCallback<Boolean>() {
                @Override
                public void onResult(UpBaseResult<Boolean> result) {
                    final JSONObject object = new JSONObject();
                    object.put("online",result.getExtraData());
                    H5Page h5Page = event.getH5page();
                    // Once the page or its web view is gone, the change is logged and dropped.
                    if (h5Page == null || h5Page.getWebView() == null) {
                        NebulaLog.logger().error("The UpNetworkModule is not running. Abort.");
                        return;
                    }
                    NebulaLog.logger().info("JavascriptRunner.run() : pageUrl={}, js = {}", h5Page.getUrl(), object.toString());
                    // Pushes the online flag to the page as the onNetStateChange event.
                    h5Page.getBridge().sendDataWarpToWeb(NETWORK_CHANGE_EVENTNAME,object,null);
                }
            });
        }
        networkListenerCount = networkListenerCount + 1;
        JSONObject out = CommonResultHelper.obtainSuccessResult(null);
        NebulaLog.logger().info("H5 {},out:{}", event.getAction(), out);
        context.sendBridgeResult(out);
    }


    private synchronized void removeNetworkListener(final H5Event event,final H5BridgeContext context) {
        // Continuing the example, the first remove takes the count from 2 to 1 and keeps the
        // registration. The second remove finds 1, unregisters, and then takes the count to 0.
        if(networkListenerCount==1){
            networkProxy.removeNetworkListener(event.getActivity());
        }
        // Extra removes at zero leave the count at zero and still reply with success.
        if(networkListenerCount > 0){
            networkListenerCount = networkListenerCount -1;
        }
        JSONObject out = CommonResultHelper.obtainSuccessResult(null);
        NebulaLog.logger().info("H5 {},out:{}", event.getAction(), out);
        context.sendBridgeResult(out);
    }



    @Override
    public void onRelease() {
        super.onRelease();
        // Unregisters whenever any add has run, whatever the count. It then resets the count so a
        // reused plugin starts from zero.
        if(mContext!=null){
            networkProxy.removeNetworkListener(mContext);
        }
        networkListenerCount = 0;
    }



}
