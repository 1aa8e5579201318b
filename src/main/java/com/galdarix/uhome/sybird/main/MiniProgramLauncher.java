package com.galdarix.uhome.sybird.main;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.sybird.util.MainLog;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.vdn.exception.PageNotFoundException;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.util.VdnHelper;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微信小程序跳转：miniprogram://wechat?miniProgramId=原始id&path=页面路径&miniProgramType=0|1|2
 * (release, test, preview, as the mini program plugin takes them) opens the mini program in WeChat
 * with the app's WeChat app id (meta-data WX_APPID).
 */
public class MiniProgramLauncher implements PageLauncher {

    /**
     * Manifest meta-data key whose value is the WeChat app id given to the API.
     */
    private static final String WX_KEY = "WX_APPID";
    private static final String MINI_TEST_TYPE = "1";
    private static final String MINI_PREVIEW_TYPE = "2";

    /**
     * Double-brace init builds an anonymous HashMap subclass. The key is the scheme, and the list
     * holds the one handled url.
     */
    private final Map<String, List<String>> handledPaths = new HashMap<String, List<String>>() {{
        put("miniprogram", VdnHelper.asList("miniprogram://wechat"));
    }};

    @Override
    public Map<String, List<String>> getHandledPaths() {
        return handledPaths;
    }

    @Override
    public void launchPage(Context context, Page page) throws PageNotFoundException {
        String userName = page.getUri().getQueryAttribute("miniProgramId");
        // An empty or absent miniProgramId stops here, before any WeChat call.
        if (TextUtils.isEmpty(userName)) {
            throw new PageNotFoundException("no miniProgramId in " + page.getOriginUrl());
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        String path = page.getUri().getQueryAttribute("path");
        // Without a path the request keeps its default path.
        if (!TextUtils.isEmpty(path)) {
            req.path = path;
        }
        String type = page.getUri().getQueryAttribute("miniProgramType");
        // Only "1" and "2" change the type; "0", any other value or none keeps the request's
        // release default. For example, miniProgramType=2 gives the preview type.
        if (MINI_TEST_TYPE.equals(type)) {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
        } else if (MINI_PREVIEW_TYPE.equals(type)) {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
        }
        String appId = AppUtils.getMetaDataByKey(WX_KEY);
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        // registerApp runs on every launch, so the request goes out under the app id even if
        // nothing registered it before.
        api.registerApp(appId);
        // sendReq is false when WeChat is not installed or refuses the request.
        if (!api.sendReq(req)) {
            MainLog.logger().warn("WeChat cannot open mini program {}", userName);
            throw new PageNotFoundException("WeChat cannot open mini program " + userName);
        }
    }
}
