/*
 * Checks the login patch through VDN. A page marked needAuthLogin while logged out is sent to the
 * user center, which first shows its resource download page. The loginin URL opens
 * LoginInActivity. Once the backend's tokens are handed to the user domain, that activity finishes
 * and starts its target.
 */
package com.galdarix.uhome.sybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alipay.mobile.framework.quinoxless.QuinoxlessApplication;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UserDomainStart;
import com.galdarix.uhome.uplus.loginpatch.LoginInActivity;
import com.galdarix.uhome.uplus.resource.presentation.download.UpResourceDownloadActivity;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.util.VdnHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.Map;

import server.AccountArea;
import server.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(application = QuinoxlessApplication.class)
public class LoginPatchTest {

    /** A page needing login while logged out goes to the login page; the loginin page opens its target once logged in. */
    @Test
    public void loginNeededGoesToLoginThenTheTargetOpens() throws Exception {
        AppStart.agree();
        // needAuthLogin=1 marks the page as needing a logged-in user.
        String order = "https://shop.example/webapp/order/index.html?needAuthLogin=1";

        VirtualDomain.getInstance().goToPage(order);
        Intent login = AppStart.nextStarted();
        // the user center: its resource package is not installed yet, so its download page comes first
        assertEquals(UpResourceDownloadActivity.class.getName(), login.getComponent().getClassName());
        // The download page carries the user center's page id and names its resource package in
        // its URL.
        assertTrue(VdnHelper.getPageId(login).startsWith("mpaas://usercenter"));
        assertTrue(VdnHelper.getPageUrl(login).contains("resInfoName=usercenter"));
        String target = "https://shop.example/webapp/order/index.html";

        // targetUrl is URL-encoded twice; the page finally opened must carry the plain target,
        // without the needAuthLogin query.
        VirtualDomain.getInstance().goToPage("http://login.example/app/loginin.html?targetUrl=" + URLEncoder.encode(URLEncoder.encode(target, "UTF-8"), "UTF-8"));
        Intent waiting = AppStart.nextStarted();
        assertEquals(LoginInActivity.class.getName(), waiting.getComponent().getClassName());
        LoginInActivity page = AppStart.open(waiting);

        // The phone signs in on the backend with this client's id, and the tokens go to the user
        // domain as the login page would hand them over.
        Map<String, Object> tokens = Backend.start().area(AccountArea.class).accounts().signIn("13800000005", "pw", AppUtils.getClientId());
        UpUserDomainInjection.provideUserDomain().setAuthData(UserDomainStart.args(tokens));

        Intent opened = AppStart.nextStarted();
        assertTrue(page.isFinishing());
        // The started page carries the target in its url extra.
        assertEquals(target, opened.getStringExtra("url"));
    }
}
