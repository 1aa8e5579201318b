/*
 * Robolectric tests that drive the H5 container's sharing, sign-in, QQ Music authorization and
 * payment bridge calls from a page opened after MediaNebula.start(). `call` returns a page event's
 * answer directly. `sendEvent` returns an H5BridgeContext whose results fill in later, so the test
 * polls them with `waitFor`. `install` fakes an installed app in the shadow package manager and
 * must run before the bridge call that checks for that app. `startedActivity` and
 * `startedActivityWith` drain the application's queue of started activities until a match turns
 * up. `last` reads the newest ShareAction recorded after a baseline count.
 */
package com.galdarix.uhome.uplus.nebula;

import static com.galdarix.uhome.uplus.nebula.NebulaStart.call;
import static com.galdarix.uhome.uplus.nebula.NebulaStart.param;
import static com.galdarix.uhome.uplus.nebula.NebulaStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.widget.PopupWindow;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.nebulacore.core.H5PageImpl;
import com.galdarix.uhome.sybird.wxapi.WXEntryActivity;
import com.galdarix.uhome.sybird.wxapi.WXPayEntryActivity;
import com.galdarix.uhome.sybird.wxapi.WeChat;
import com.galdarix.uhome.umengfoundation.UmengFoundationManager;
import com.galdarix.uhome.uplus.qqmusic.presentation.QMusicAuthActivity;
import com.galdarix.uhome.uplus.qqmusic.presentation.QMusicAuthCallBackActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.qqmusic.third.api.contract.IQQMusicApi;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NebulaAuthorizeModuleTest {

    /**
     * Shared by every test and helper: shadowOf(app) reads its popups and started activities and
     * fakes its service binding.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Jobs 4 and 7: a web page shared to WeChat goes to WeChat; the share view shares to the
     * platform tapped; a WeChat mini program share carries its page path; a share to a platform
     * whose app is missing answers 150001.
     */
    @Test
    public void shareToPlatforms() {
        MediaNebula.start();
        install("com.tencent.mm");
        H5PageImpl page = NebulaStart.openPage("https://virtual.host.example/share/index.html");
        // Baseline, so the closing check counts only the shares this test adds.
        int before = UMShareAPI.get(app).getShares().size();

        JSONObject shared = call(page, "share", param("platformType", "WechatSession", "shareType", "webPage",
                "url", "https://h5.example/goods/1", "title", "Fridge", "desc", "New fridge"));
        assertEquals(shared.toJSONString(), "000000", shared.getString("retCode"));
        assertEquals("1003", shared.getJSONObject("retData").getString("type"));
        // last(before) returns the newest ShareAction; a webPage share carries a UMWeb.
        UMWeb web = (UMWeb) last(before).getMedia();
        assertEquals("https://h5.example/goods/1", web.toUrl());
        assertEquals("Fridge", web.getTitle());

        H5BridgeContext viewAnswer = page.sendEvent("showShareView", param("shareType", "webPage",
                "url", "https://h5.example/goods/2", "title", "Washer"));
        // showShareView answers nothing until a platform is tapped; the panel it opens is the
        // latest popup window.
        PopupWindow panel = shadowOf(app).getLatestPopupWindow();
        assertNotNull(panel);
        panel.getContentView().findViewById(com.galdarix.uhome.uplus.plugins.share.R.id.uplus_plugin_share_platform_wxcircle).performClick();
        // The tap answers asynchronously, so the result list is polled until it holds one entry.
        waitFor(() -> viewAnswer.getResults().size() == 1);
        assertEquals("000000", viewAnswer.getResults().get(0).getString("retCode"));
        // The type differs from the session share's "1003", so the tapped item, not the request,
        // chose the platform.
        assertEquals("1004", viewAnswer.getResults().get(0).getJSONObject("retData").getString("type"));

        JSONObject extra = new JSONObject();
        extra.put("goodsId", "7");
        JSONObject mini = call(page, "shareWechatMiniProgram", param("programId", "gh_mall", "targetPath", "pages/goods",
                "title", "Mall", "desc", "Goods", "extraData", extra));
        assertEquals(mini.toJSONString(), "000000", mini.getString("retCode"));
        UMMin program = (UMMin) last(before).getMedia();
        assertEquals("gh_mall", program.getUserName());
        // extraData {"goodsId":"7"} is appended to targetPath as a query: "pages/goods" becomes
        // "pages/goods?goodsId=7".
        assertEquals("pages/goods?goodsId=7", program.getPath());

        // Only WeChat was installed in this test, so a QQ share finds no app.
        JSONObject missing = call(page, "share", param("platformType", "QQ", "shareType", "webPage", "url", "https://h5.example/goods/3"));
        assertEquals("150001", missing.getString("retCode"));
        // Three shares were recorded: the WeChat web page, the share-view tap and the mini
        // program; the QQ share that answered 150001 recorded none.
        assertEquals(3, UMShareAPI.get(app).getShares().size() - before);
    }

    /**
     * Sign-in with WeChat answers the WeChat account; app-installed checks follow the phone;
     * QQ Music authorization without QQ Music answers 240000, and QQ Music's answer through the
     * callback page (the user refused) answers 240004.
     */
    @Test
    public void socialLoginAndQqMusic() {
        MediaNebula.start();
        install("com.tencent.mm");
        install("com.tencent.qqmusic");
        H5PageImpl page = NebulaStart.openPage("https://virtual.host.example/login/index.html");

        JSONObject login = call(page, "socialLogin", param("platform", "wechat"));
        assertEquals(login.toJSONString(), "000000", login.getString("retCode"));
        String openId = login.getJSONObject("retData").getString("openId");
        assertFalse(openId.isEmpty());
        // A second sign-in answers the same openId, so the account id is stable across calls.
        assertEquals(openId, call(page, "socialLogin", param("platform", "wechat")).getJSONObject("retData").getString("openId"));
        assertEquals(true, call(page, "checkAppIsInstalled", param("platform", "wechat")).getBoolean("retData"));
        assertEquals(false, call(page, "checkAppIsInstalled", param("platform", "weibo")).getBoolean("retData"));
        // A platform outside the supported set answers 900003.
        assertEquals("900003", call(page, "socialLogin", param("platform", "twitter")).getString("retCode"));

        // QQ Music's API service: the app must first be verified (hi answers 5)
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.tencent.qqmusic", "com.tencent.qqmusic.third.api.QQMusicApiService"),
                new IQQMusicApi.Stub() {
                    @Override
                    public Bundle execute(String action, Bundle params) {
                        Bundle answer = new Bundle();
                        // "hi" answers 5 and every other action answers -1, so only the
                        // verification step can pass.
                        answer.putInt("code", "hi".equals(action) ? 5 : -1);
                        return answer;
                    }

                    @Override
                    public void executeAsync(String action, Bundle params, IQQMusicApiCallback callback) {
                    }
                });
        H5BridgeContext auth = page.sendEvent("qqMusicAuth", null);
        // The plugin starts the auth page; building it from that intent gives it the plugin's
        // extras.
        Intent authPage = startedActivity(QMusicAuthActivity.class);
        // setup() runs create, start and resume, which binds the stubbed service; once "hi"
        // answers 5, the page opens the verify URL.
        ActivityController<QMusicAuthActivity> bound = Robolectric.buildActivity(QMusicAuthActivity.class, authPage).setup();
        Intent verify = startedActivityWith("qqmusic://verify");
        assertEquals(app.getPackageName(), verify.getData().getQueryParameter("packageName"));
        // QQ Music checks the app and sends the user's refusal back to the app's callback page
        Intent answer = new Intent(Intent.ACTION_VIEW,
                Uri.parse("uplusappqqmusicauth://" + app.getPackageName() + "?cmd=verify&ret=-2"));
        // Resolving the intent shows the manifest routes this scheme and host to the callback page
        // before the page is built with it.
        assertEquals(QMusicAuthCallBackActivity.class.getName(),
                app.getPackageManager().resolveActivity(answer, 0).activityInfo.name);
        // Building the callback page delivers ret=-2 from the URI, which the pending auth answers
        // as 240004.
        Robolectric.buildActivity(QMusicAuthCallBackActivity.class, answer).setup();
        waitFor(() -> auth.getResults().size() == 1);
        assertEquals("240004", auth.getResults().get(0).getString("retCode"));

        // With QQ Music gone, the second auth page cannot reach the service and answers 240000.
        shadowOf(app.getPackageManager()).removePackage("com.tencent.qqmusic");
        H5BridgeContext noApp = page.sendEvent("qqMusicAuth", null);
        ActivityController<QMusicAuthActivity> unbound = Robolectric.buildActivity(QMusicAuthActivity.class, startedActivity(QMusicAuthActivity.class)).setup();
        waitFor(() -> noApp.getResults().size() == 1);
        assertEquals("240000", noApp.getResults().get(0).getString("retCode"));
        // both pages have finished; once gone, neither listens for QQ Music's answers (the second
        // never bound the service, and unbinding it fails as on a phone)
        bound.pause().stop().destroy();
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        unbound.pause().stop().destroy();
        // LocalBroadcastManager.sendBroadcast returns false when no receiver matches, which shows
        // both pages unregistered.
        assertFalse(LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("qq_music_login_failed")));
    }

    /** WeChat pay and the Alipay order check their parameters before the apps are asked. */
    @Test
    public void paymentParameters() {
        MediaNebula.start();
        H5PageImpl page = NebulaStart.openPage("https://virtual.host.example/pay/index.html");
        // Compared with the full request in wechatPayAndMiniProgramResults, noncestr, timestamp
        // and sign are missing here, and launchWxMiniProgram lacks miniProgramId.
        assertEquals("000002", call(page, "wechatPay", param("prepayid", "wx201", "partnerid", "1900000109")).getString("retCode"));
        assertEquals("000002", call(page, "launchWxMiniProgram", param("path", "pages/index")).getString("retCode"));
        // An empty order string counts as missing and is refused like the absent keys above.
        assertEquals("000002", call(page, "alipayOrder", param("order", "")).getString("retCode"));
    }

    /** WeChat's answers to a payment and a mini program come back through the app's wxapi pages. */
    @Test
    public void wechatPayAndMiniProgramResults() {
        MediaNebula.start();
        // as UmengInit
        UmengFoundationManager.getInstance().initUmengFoundation(app);
        install("com.tencent.mm");
        H5PageImpl page = NebulaStart.openPage("https://virtual.host.example/pay/index.html");

        // All five WeChat pay fields are present, so the request gets past the parameter check to
        // WeChat.
        H5BridgeContext paid = page.sendEvent("wechatPay", param("prepayid", "wx201", "partnerid", "1900000109",
                "noncestr", "n1", "timestamp", "1700000000", "sign", "S1"));
        PayResp pay = new PayResp();
        pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The cancelled PayResp goes back through WXPayEntryActivity, the page WeChat answers
        // payments on, and the pending call answers 340001.
        WeChat.answer(pay, WXPayEntryActivity.class);
        waitFor(() -> paid.getResults().size() == 1);
        assertEquals("340001", paid.getResults().get(0).getString("retCode"));

        H5BridgeContext mini = page.sendEvent("launchWxMiniProgram", param("miniProgramId", "gh_mall", "path", "pages/index"));
        WXLaunchMiniProgram.Resp back = new WXLaunchMiniProgram.Resp();
        // extMsg is handed back unchanged as the retData string.
        back.extMsg = "{\"orderId\":\"7\"}";
        WeChat.answer(back, WXEntryActivity.class);
        waitFor(() -> mini.getResults().size() == 1);
        assertEquals("000000", mini.getResults().get(0).getString("retCode"));
        assertEquals("{\"orderId\":\"7\"}", mini.getResults().get(0).getString("retData"));
    }

    /**
     * A one-slot array lets the lambda store the match; each poll takes one intent from the queue,
     * so non-matching intents before the match are consumed.
     */
    private Intent startedActivity(Class<?> type) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Matches on the data URI's prefix instead of the component; intents with no data are skipped.
     */
    private Intent startedActivityWith(String uriPrefix) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getData() != null && next.getData().toString().startsWith(uriPrefix)) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Fails the test if nothing was shared after the baseline, otherwise returns the newest share.
     */
    private ShareAction last(int before) {
        List<ShareAction> shares = UMShareAPI.get(app).getShares();
        assertTrue(shares.size() > before);
        return shares.get(shares.size() - 1);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // WeChat's SDK reads the app's signature before it sends a request
        info.signatures = new Signature[]{new Signature("0102")};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** An Alipay order goes to Alipay, and its answer (the user cancelled: 6001) comes back to the page. */
    @Test
    public void alipayOrder() {
        MediaNebula.start();
        H5PageImpl page = NebulaStart.openPage("https://virtual.host.example/pay/index.html");
        JSONObject paid = call(page, "alipayOrder", param("order", "app_id=2021000000000001&method=alipay.trade.app.pay&biz_content=%7B%22out_trade_no%22%3A%22T1%22%2C%22total_amount%22%3A%220.01%22%7D&sign=S1"));
        assertEquals(paid.toJSONString(), "000000", paid.getString("retCode"));
        // The bridge call itself succeeds ("000000"); Alipay's own status rides in
        // retData.resultStatus.
        assertEquals("6001", paid.getJSONObject("retData").getString("resultStatus"));
    }
}
