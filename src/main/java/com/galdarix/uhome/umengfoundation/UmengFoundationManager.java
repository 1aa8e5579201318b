/*
 * Process-wide singleton, created by its holder class, that owns one WeChat API object and passes
 * WeChat's answers to listeners. initUmengFoundation must run before handleIntent; until it does,
 * wxApi stays null and every intent is reported as not handled. handleIntent lets the WeChat SDK
 * parse the intent and call onResp on this object. onResp sends pay results to the pay callbacks
 * and mini program results, as JSON text, to the launcher callbacks.
 */
package com.galdarix.uhome.umengfoundation;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.galdarix.uhome.umengfoundation.callback.WxLauncherResultCallBack;
import com.galdarix.uhome.umengfoundation.callback.WxPayResultCallBack;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 友盟/微信基础能力：registers the app with WeChat (its app id is the meta-data WX_APPID) for the
 * WeChat login, pay and mini program functions of the plugins, and keeps the callbacks that get
 * WeChat's pay and mini program results, which WeChat hands to the app's wxapi entry activities.
 */
public class UmengFoundationManager implements IWXAPIEventHandler {

    private static final String WX_KEY = "WX_APPID";

    /**
     * Set on the first init call even when the app id is missing, so a later call never tries to
     * register again.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Copy-on-write lists let callbacks be added or removed on other threads while onResp iterates
     * a snapshot. Duplicates are not filtered, so a callback added twice is notified twice.
     */
    private final List<WxPayResultCallBack> payResultCallBacks = new CopyOnWriteArrayList<>();
    private final List<WxLauncherResultCallBack> launcherResultCallBacks = new CopyOnWriteArrayList<>();
    /**
     * Null until initUmengFoundation finds an app id.
     */
    private IWXAPI wxApi;

    public static UmengFoundationManager getInstance() {
        return Holder.INSTANCE;
    }

    public void initUmengFoundation(Application application) {
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        String appId = AppUtils.getMetaDataByKey(WX_KEY);
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        // The third argument turns on the SDK's signature check of the WeChat app.
        wxApi = WXAPIFactory.createWXAPI(application, appId, true);
        wxApi.registerApp(appId);
    }

    public void appendPayResultCallBack(WxPayResultCallBack callBack) {
        payResultCallBacks.add(callBack);
    }

    public void removePayResultCallBack(WxPayResultCallBack callBack) {
        payResultCallBacks.remove(callBack);
    }

    /**
     * There is no removal for launcher callbacks, so each one stays registered for the life of the
     * process.
     */
    public void appendLauncherResultCallBack(WxLauncherResultCallBack callBack) {
        launcherResultCallBacks.add(callBack);
    }

    /**
     * Called by the wxapi entry activities with the intent WeChat started them with.
     */
    public boolean handleIntent(Intent intent) {
        // False when WeChat was never registered or the SDK did not recognise the intent.
        return wxApi != null && wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other answer types, such as login, reach no callback here.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            for (WxPayResultCallBack callBack : payResultCallBacks) {
                callBack.notifyWxPayResult(resp.errCode);
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            JSONObject result = new JSONObject();
            try {
                result.put("errCode", resp.errCode);
                // The cast holds because the type is the mini program command, and extMsg is what
                // the mini program returned. A null extMsg leaves the key out. If building the
                // JSON fails, callbacks are still notified with what was put so far.
                result.put("extraData", ((WXLaunchMiniProgram.Resp) resp).extMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (WxLauncherResultCallBack callBack : launcherResultCallBacks) {
                callBack.notifyWxResult(result.toString());
            }
        }
    }

    /**
     * The holder class loads on the first getInstance call, so the instance is created lazily and
     * once, without locks.
     */
    private static class Holder {
        private static final UmengFoundationManager INSTANCE = new UmengFoundationManager();
    }
}
