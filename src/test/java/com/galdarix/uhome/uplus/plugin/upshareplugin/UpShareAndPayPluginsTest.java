/*
 * Covers the share, sign-in and payment plugins as an H5 page calls them. Each test sets
 * AppContext and the plugin action manager before the plugin managers, and installs apps by adding
 * packages to the shadow package manager. Actions whose answer arrives later are started with
 * send, answered by feeding back an activity result or a WeChat response, and then awaited. Shares
 * are read from UMShareAPI's list, counted from the size taken before the first share.
 */
package com.galdarix.uhome.uplus.plugin.upshareplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.galdarix.uhome.sybird.wxapi.WXEntryActivity;
import com.galdarix.uhome.sybird.wxapi.WXPayEntryActivity;
import com.galdarix.uhome.sybird.wxapi.WeChat;
import com.galdarix.uhome.umengfoundation.UmengFoundationManager;
import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.plugin.PluginCalls;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import com.galdarix.uhome.uplus.plugin.upalipayplugin.UpAliPayPluginManager;
import com.galdarix.uhome.uplus.plugin.upumengplugin.UpUmengPluginManager;
import com.galdarix.uhome.uplus.plugin.upunionpayplugin.UpUnionPayPluginManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UpShareAndPayPluginsTest {
    /** A 1x1 PNG, as pages pass thumbnails. */
    private static final String THUMB = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /**
     * A web page and a mini program are shared to WeChat, a share to a missing app answers
     * 150001; WeChat sign-in answers the account, installed checks follow the phone, WeChat pay and
     * the Alipay order check their parameters; the UnionPay order goes to the UnionPay app and its
     * answer comes back through the activity result.
     */
    @Test
    public void shareAndPayForH5() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as BirdApplication
        AppContext.initContext(app);
        // as UpPluginsInit.initialize
        PluginActionManager.initialize(app);
        UpPluginShareManager.getInstance().init();
        UpUnionPayPluginManager.getInstance().init();
        UpAliPayPluginManager.getInstance().init();
        UpUmengPluginManager.getInstance().init();
        // WeChat's package is installed before any call so its share, sign-in and installed check
        // can succeed; QQ and weibo stay uninstalled.
        install(app, "com.tencent.mm");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PluginCalls h5 = new PluginCalls(PluginPlatform.Nebula, page);
        // Counting the existing shares first keeps the later checks relative to this test's own
        // shares.
        int before = UMShareAPI.get(app).getShares().size();

        ok(h5.call("shareContentForSharePlugin", "{platformType:'WechatSession', shareType:'webPage', url:'https://h5.example/goods/1',"
                + " title:'Fridge', desc:'New fridge', thumImage:'" + THUMB + "'}"));
        // last fails if no share was added since before, so a call that answered success without
        // sharing is caught here.
        UMWeb web = (UMWeb) last(app, before).getMedia();
        assertEquals("https://h5.example/goods/1", web.toUrl());
        assertEquals("Fridge", web.getTitle());
        // programId becomes the UMMin user name and the share goes to the WEIXIN platform, as the
        // lines below check.
        ok(h5.call("shareMimiProgramForSharePlugin", "{programId:'gh_mall', targetPath:'pages/goods', imageData:'" + THUMB + "',"
                + " thumImage:'" + THUMB + "', title:'Mall', desc:'Goods', extraData:{goodsId:'7'}}"));
        ShareAction mini = last(app, before);
        assertEquals(SHARE_MEDIA.WEIXIN, mini.getPlatform());
        assertEquals("gh_mall", ((UMMin) mini.getMedia()).getUserName());
        // targetPath only has to be the start of the mini program path.
        assertTrue(((UMMin) mini.getMedia()).getPath().startsWith("pages/goods"));
        assertEquals("150001", h5.call("shareContentForSharePlugin", "{platformType:'QQ', shareType:'webPage', url:'https://h5.example/goods/2', title:'Washer',"
                + " thumImage:'" + THUMB + "'}").getString("retCode"));
        // The count grew by two, the web page and the mini program; the QQ share that answered
        // 150001 added none.
        assertEquals(2, UMShareAPI.get(app).getShares().size() - before);

        JSONObject login = ok(h5.call("socialLoginForUmPlugin", "{platform:'wechat'}")).getJSONObject("retData");
        assertFalse(login.getString("openId").isEmpty());
        // A second sign-in gives the same openId, so the account stays the same across calls
        // rather than being made fresh each time.
        assertEquals(login.getString("openId"), ok(h5.call("socialLoginForUmPlugin", "{platform:'wechat'}")).getJSONObject("retData").getString("openId"));
        assertTrue(ok(h5.call("checkAppIsInstalledForUmPlugin", "{platform:'wechat'}")).getJSONObject("retData").getBoolean("status"));
        assertFalse(ok(h5.call("checkAppIsInstalledForUmPlugin", "{platform:'weibo'}")).getJSONObject("retData").getBoolean("status"));
        // A payment with only prepayid and partnerid answers "000002"; the full order used in
        // wechatResultsComeBack also carries noncestr, timestamp and sign.
        assertEquals("000002", h5.call("pullUpPaymentFlowForUmPlugin", "{prepayid:'wx201', partnerid:'1900000109'}").getString("retCode"));
        // An empty order string answers "000001".
        assertEquals("000001", h5.call("alipayOrderForAlipay", "{order:''}").getString("retCode"));

        // Before com.unionpay is installed, the check answers false and both orders answer
        // "000001", with or without tn. After installing, the order is started with send, because
        // its answer only comes once the pay page returns.
        assertFalse(ok(h5.call("unionPayIsInstalled", "{}")).getJSONObject("retData").getBoolean("isInstalled"));
        assertEquals("000001", h5.call("unionPayOrder", "{tn:'T100', mode:'01'}").getString("retCode"));
        assertEquals("000001", h5.call("unionPayOrder", "{mode:'01'}").getString("retCode"));
        install(app, "com.unionpay");
        assertTrue(ok(h5.call("unionPayIsInstalled", "{}")).getJSONObject("retData").getBoolean("isInstalled"));
        AtomicReference<JSONObject> paid = h5.send("unionPayOrder", "{tn:'T100', mode:'01'}");
        // The plugin starts the pay app for a result from the page, targeting com.unionpay with tn
        // as the paydata extra; its request code is what routes the answer back.
        ShadowActivity.IntentForResult payPage = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("com.unionpay", payPage.intent.getPackage());
        assertEquals("T100", payPage.intent.getStringExtra("paydata"));
        // the UnionPay app answers; the H5 container hands the activity result to the plugins
        Intent answer = new Intent().putExtra("pay_result", "success")
                .putExtra("result_data", "{\"sign\":\"S1\",\"data\":\"pay_result=success&tn=T100&cert_id=C9\"}");
        // The answer goes through the Nebula call method with the request code the plugin started
        // with. result_data is JSON whose data field is a query string, which is split into
        // retData.data fields: pay_result=success&tn=T100&cert_id=C9 gives tn T100 and cert_id C9.
        CallMethodHelper.getCallMethod(PluginPlatform.Nebula).sendActivityResult(page, payPage.requestCode, Activity.RESULT_OK, answer);
        JSONObject payResult = ok(PluginCalls.await(paid)).getJSONObject("retData");
        assertEquals("success", payResult.getString("code"));
        assertEquals("T100", payResult.getJSONObject("data").getString("tn"));
        assertEquals("C9", payResult.getJSONObject("data").getString("cert_id"));
    }

    /**
     * WeChat's answers to a payment and a mini program come back through the app's wxapi
     * pages and the Umeng foundation: paid, cancelled, and the mini program's extra data.
     */
    @Test
    public void wechatResultsComeBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.initContext(app);
        // as UmengInit
        UmengFoundationManager.getInstance().initUmengFoundation(app);
        PluginActionManager.initialize(app);
        UpUmengPluginManager.getInstance().init();
        install(app, "com.tencent.mm");
        PluginCalls h5 = new PluginCalls(PluginPlatform.Nebula, Robolectric.buildActivity(Activity.class).setup().get());
        // The full order holds prepayid, partnerid, noncestr, timestamp and sign; with all five
        // the payment is sent on to WeChat rather than answered "000002" as in shareAndPayForH5.
        String order = "{prepayid:'wx201', partnerid:'1900000109', noncestr:'n1', timestamp:'1700000000', sign:'S1'}";

        // send returns at once with a holder that the answer is put into later; WeChat.answer
        // delivers the PayResp through WXPayEntryActivity, and await blocks until it arrives. A
        // response with the default errCode and a matching prepayId answers success.
        AtomicReference<JSONObject> paid = h5.send("pullUpPaymentFlowForUmPlugin", order);
        PayResp pay = new PayResp();
        pay.prepayId = "wx201";
        WeChat.answer(pay, WXPayEntryActivity.class);
        ok(PluginCalls.await(paid));
        AtomicReference<JSONObject> cancelled = h5.send("pullUpPaymentFlowForUmPlugin", order);
        // The same PayResp is reused with errCode set to ERR_USER_CANCEL, which comes back as
        // "340001".
        pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WeChat.answer(pay, WXPayEntryActivity.class);
        assertEquals("340001", PluginCalls.await(cancelled).getString("retCode"));

        AtomicReference<JSONObject> mini = h5.send("pullUpMiniProgramForUmPlugin", "{miniProgramId:'gh_mall', path:'pages/index'}");
        WXLaunchMiniProgram.Resp back = new WXLaunchMiniProgram.Resp();
        // extMsg is handed back to the page unchanged as the retData string.
        back.extMsg = "{\"orderId\":\"7\"}";
        WeChat.answer(back, WXEntryActivity.class);
        assertEquals("{\"orderId\":\"7\"}", ok(PluginCalls.await(mini)).getString("retData"));

        // without WeChat the payment request is not sent: the page is told so
        shadowOf(app.getPackageManager()).removePackage("com.tencent.mm");
        // Removing the package after it was installed shows the installed check runs on every
        // call; the same full order now answers "000001".
        assertEquals("000001", h5.call("pullUpPaymentFlowForUmPlugin", order).getString("retCode"));
    }

    /**
     * Adds packageName to the shadow package manager so the plugins' installed checks see it;
     * Robolectric resets this state for each test, so each test installs what it needs.
     */
    private static void install(Application app, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // WeChat's SDK reads the app's signature before it sends a request
        info.signatures = new Signature[]{new Signature("0102")};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Reads UMShareAPI's share list and returns the newest entry, failing when nothing was added
     * past before.
     */
    private static ShareAction last(Application app, int before) {
        List<ShareAction> shares = UMShareAPI.get(app).getShares();
        assertTrue(shares.size() > before);
        return shares.get(shares.size() - 1);
    }

    /**
     * Asserts the success code and prints the whole answer on failure, then returns the answer so
     * calls can go on into retData.
     */
    private static JSONObject ok(JSONObject answer) throws Exception {
        assertEquals(answer.toString(), "000000", answer.getString("retCode"));
        return answer;
    }

    /** An Alipay order goes to Alipay, and its answer (the user cancelled: 6001) comes back as the action's result. */
    @Test
    public void alipayOrderForH5() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as BirdApplication and UpPluginsInit.initialize
        AppContext.initContext(app);
        PluginActionManager.initialize(app);
        UpAliPayPluginManager.getInstance().init();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PluginCalls h5 = new PluginCalls(PluginPlatform.Nebula, page);

        // The order is a signed query string with URL-encoded biz_content. The action answers
        // "000000" and puts the payment's resultStatus in retData, so a cancelled payment still
        // has a success retCode.
        JSONObject paid = ok(h5.call("alipayOrderForAlipay", "{order:'app_id=2021000000000001&method=alipay.trade.app.pay&biz_content=%7B%22out_trade_no%22%3A%22T1%22%2C%22total_amount%22%3A%220.01%22%7D&sign=S1'}")).getJSONObject("retData");
        assertEquals("6001", paid.getString("resultStatus"));
    }
}
