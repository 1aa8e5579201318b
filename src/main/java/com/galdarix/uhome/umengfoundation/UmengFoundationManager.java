package com.galdarix.uhome.umengfoundation;

import android.app.Application;
import android.text.TextUtils;

import com.galdarix.uhome.umengfoundation.callback.WxLauncherResultCallBack;
import com.galdarix.uhome.umengfoundation.callback.WxPayResultCallBack;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 友盟/微信基础能力：registers the app with WeChat (its app id is the meta-data WX_APPID) for the
 * WeChat login, pay and mini program functions of the plugins, and keeps the callbacks that get
 * WeChat's pay and mini program results.
 */
public class UmengFoundationManager {

    private static final String WX_KEY = "WX_APPID";

    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private final List<WxPayResultCallBack> payResultCallBacks = new CopyOnWriteArrayList<>();
    private final List<WxLauncherResultCallBack> launcherResultCallBacks = new CopyOnWriteArrayList<>();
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
        wxApi = WXAPIFactory.createWXAPI(application, appId, true);
        wxApi.registerApp(appId);
    }

    public void appendPayResultCallBack(WxPayResultCallBack callBack) {
        payResultCallBacks.add(callBack);
    }

    public void removePayResultCallBack(WxPayResultCallBack callBack) {
        payResultCallBacks.remove(callBack);
    }

    public void appendLauncherResultCallBack(WxLauncherResultCallBack callBack) {
        launcherResultCallBacks.add(callBack);
    }

    private static class Holder {
        private static final UmengFoundationManager INSTANCE = new UmengFoundationManager();
    }
}
