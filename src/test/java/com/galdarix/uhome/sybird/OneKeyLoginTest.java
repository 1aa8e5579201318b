/*
 * Sets up a ready SIM that reports its number and grants the phone-state permission, then agrees
 * to privacy. The user-center URL then opens AuthPageActivity rather than a normal login page.
 * Ticking its checkbox and pressing its button logs the number in. The test checks that the user
 * domain reaches LOGGED_IN as the backend account for that number, the Base64 target opens, a new
 * agreement is uploaded and the auth page finishes.
 */
package com.galdarix.uhome.sybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.alipay.mobile.framework.quinoxless.QuinoxlessApplication;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.jiguang.verifysdk.api.AuthPageActivity;
import server.AccountArea;
import server.Backend;
import server.PrivacyArea;

@RunWith(RobolectricTestRunner.class)
@Config(application = QuinoxlessApplication.class)
public class OneKeyLoginTest {

    /**
     * With JVerification ready (a SIM showing its number), the user-center URL becomes the
     * verification page; its token signs the number in through the server and the user domain.
     */
    @Test
    public void userCenterBecomesOneKeyLogin() {
        Context app = AppStart.app();
        // The SIM state, line number and permission are set before agree, which starts the
        // framework.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13912345678");
        shadowOf(AppStart.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppStart.agree();
        PrivacyArea privacy = Backend.start().area(PrivacyArea.class);
        int agreements = privacy.agreements().size();
        String target = "https://shop.example/webapp/mine/index.html";

        // The target travels as URL-safe Base64 without line wrapping.
        VirtualDomain.getInstance().goToPage("mpaas://usercenter?targetUrl=" + Base64.encodeToString(target.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
        Intent auth = AppStart.nextStarted();
        assertEquals(AuthPageActivity.class.getName(), auth.getComponent().getClassName());
        AuthPageActivity page = AppStart.open(auth);
        // The auth page's views are found by type, not id: the first CheckBox is ticked before the
        // first Button is pressed.
        find(page.getWindow().getDecorView(), CheckBox.class).performClick();
        find(page.getWindow().getDecorView(), Button.class).performClick();

        AppStart.waitFor(() -> UpUserDomainInjection.provideUserDomain().getLoginState() == UpUserLoginState.LOGGED_IN);
        // The account is looked up on the backend by the number the SIM reports.
        String userId = Backend.start().area(AccountArea.class).accounts().byMobile("13912345678").userId;
        assertEquals(userId, UpUserDomainInjection.provideUserDomain().getAuthData().getUHomeUserId());
        Intent opened = AppStart.nextStarted();
        assertEquals(target, opened.getStringExtra("url"));
        // At least one new agreement upload is expected after the login.
        AppStart.waitFor(() -> privacy.agreements().size() > agreements);
        assertTrue(page.isFinishing());
    }

    /**
     * Depth-first search in child order; returns the first view of the type, the root included, or
     * null if there is none.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
