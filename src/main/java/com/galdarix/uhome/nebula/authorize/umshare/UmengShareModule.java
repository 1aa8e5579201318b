/*
 * Exposes Umeng sharing to H5 pages as three bridge actions: a share panel, a web share and a
 * WeChat mini-program share. onInitialize creates one long-lived delegate plugin per action, and
 * onPrepare registers the action names and a forwarder that passes activity results to UMShareAPI.
 * For every event, handleEvent builds a fresh share action bound to the event's activity, attaches
 * the matching delegate and a callback that returns the result to the page, and then executes it.
 * onRelease unregisters the forwarder and releases the delegates.
 */
package com.galdarix.uhome.nebula.authorize.umshare;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.alipay.mobile.nebula.activity.OnH5ActivityResult;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.share.UpSharePlugin;
import com.galdarix.uhome.uplus.plugins.share.UpShareWebPlugin;
import com.galdarix.uhome.uplus.plugins.share.mini.UpShareWxMiniPlugin;
import com.umeng.socialize.UMShareAPI;

/**
 * Umeng share Module
 */

public class UmengShareModule extends H5SimplePlugin {

    /**
     * These names are registered with the event filter in onPrepare and matched in handleEvent, so
     * both places must change together.
     */
    public static final String UMENG_SHOW_SHARE_VIEW = "showShareView";
    public static final String UMENG_SHARE = "share";
    public static final String UMENG_SHARE_MINI = "shareWechatMiniProgram";

    /**
     * Kept so that onRelease can remove the same instance it registered.
     */
    private OnH5ActivityResult h5ActivityResult;
    private UpSharePlugin upSharePlugin;
    private UpShareWebPlugin upShareWebPlugin;
    private UpShareWxMiniPlugin upShareWxMiniPlugin;


    @Override
    public void onInitialize(H5CoreNode h5CoreNode) {
        super.onInitialize(h5CoreNode);
        upSharePlugin = new UpSharePlugin();
        upShareWebPlugin = new UpShareWebPlugin();
        upShareWxMiniPlugin = new UpShareWxMiniPlugin();
    }

    @Override
    public void onPrepare(H5EventFilter defaultFilter) {
        super.onPrepare(defaultFilter);
        // Registering here means activity results from the share flow, such as returns from a
        // share target, reach UMShareAPI through the container's result manager.
        onH5ActivityResult();
        defaultFilter.addAction(UMENG_SHOW_SHARE_VIEW);
        defaultFilter.addAction(UMENG_SHARE);
        defaultFilter.addAction(UMENG_SHARE_MINI);
    }

    private void onH5ActivityResult() {
        h5ActivityResult = (requestCode, resultCode, data) -> {
            try {
                // Uses the application context, not the page's activity. Any exception is only
                // logged, so one faulty result cannot break the other registered handlers.
                UMShareAPI.get(LauncherApplicationAgent.getInstance().getApplicationContext()).onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                NebulaLog.logger().info("UMShareAPI.onActivityResult error:{}", e.getMessage());
            }
        };
        H5ActivityResultManager.getInstance().put(h5ActivityResult);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        NebulaLog.logger().info("module: {}, action: {}, param: {}", this.getClass().getSimpleName(), event.getAction(), event.getParam());

        switch (event.getAction()) {
            case UMENG_SHOW_SHARE_VIEW:
                showShareView(event, context);
                break;
            case UMENG_SHARE:
                share(event, context);
                break;
            case UMENG_SHARE_MINI:
                shareWechatMiniProgram(event, context);
                break;
            default:
                // Returning false tells the container this plugin did not handle the action; every
                // handled action returns true at once, before the asynchronous share finishes.
                return false;
        }
        return true;
    }

    @Override
    public void onRelease() {
        super.onRelease();
        H5ActivityResultManager.getInstance().remove(h5ActivityResult);
        // Null checks guard against release when onInitialize did not run.
        if (upSharePlugin != null) {
            upSharePlugin.release();
        }
        if (upShareWebPlugin != null) {
            upShareWebPlugin.release();
        }
        if (upShareWxMiniPlugin != null) {
            upShareWxMiniPlugin.release();
        }
    }

    private void showShareView(H5Event event, H5BridgeContext context) {
        // The listener reloads the page's WebView whenever the share action invokes it.
        NebulaUmengShare nebulaUmengShare = new NebulaUmengShare(event.getActivity(),
                () -> event.getH5page().getWebView().reload());

        // The delegate and callback must be set before execute, since execute starts the share
        // that uses them.
        nebulaUmengShare.setDelegate(upSharePlugin);
        nebulaUmengShare.setCallback((type, out, callbackEvent) -> {
            NebulaLog.logger().info("action: {}, out: {}", event.getAction(), out);
            // The output object is converted to JSON and returned to the calling page through the
            // bridge context of this event.
            context.sendBridgeResult(NebulaHelper.convertJsonObject(out));
        });
        // The same event fills both generic parameters of the action: the input read by getUpShare
        // and the event passed back to the callback.
        nebulaUmengShare.execute(event, event);
    }

    private void share(H5Event event, H5BridgeContext context) {
        NebulaWebShare nebulaWebShare = new NebulaWebShare(event.getActivity(),
                () -> event.getH5page().getWebView().reload());

        // The web share uses its own delegate, separate from the panel share's, so the two flows
        // do not share plugin state.
        nebulaWebShare.setDelegate(upShareWebPlugin);
        nebulaWebShare.setCallback((type, out, callbackEvent) -> {
            NebulaLog.logger().info("action: {}, out: {}", event.getAction(), out);
            context.sendBridgeResult(NebulaHelper.convertJsonObject(out));
        });
        nebulaWebShare.execute(event, event);
    }

    /**
     * Same sequence as the other share methods, but bound to the mini-program delegate, with an
     * action that reads the mini-program fields.
     */
    private void shareWechatMiniProgram(H5Event event, H5BridgeContext context) {
        NebulaWxProgramShare nebulaWxProgramShare = new NebulaWxProgramShare(event.getActivity(),
                () -> event.getH5page().getWebView().reload());

        nebulaWxProgramShare.setDelegate(upShareWxMiniPlugin);
        nebulaWxProgramShare.setCallback((type, out, callbackEvent) -> {
            NebulaLog.logger().info("action: {}, out: {}", event.getAction(), out);
            context.sendBridgeResult(NebulaHelper.convertJsonObject(out));
        });
        // The result reaches the page only through the callback above; this method returns before
        // the share finishes.
        nebulaWxProgramShare.execute(event, event);
    }
}
