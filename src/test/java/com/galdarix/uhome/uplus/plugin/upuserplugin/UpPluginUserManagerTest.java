/*
 * Exercises the user plugin the way a page would. logIn starts the cloud client and the user
 * domain, registers the plugins, signs a phone number in at the account area and passes the tokens
 * in through updateOauthDataForUser. The test then reads and edits the user, takes an address
 * through create, edit and delete, uploads an avatar and logs out. The data and ok helpers assert
 * the success retCode and are package-visible, so other tests can reuse them together with logIn.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upcloud.UpCloudStart;
import com.galdarix.uhome.uplus.foundation.UpUserDomainAppType;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.plugin.PluginCalls;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import server.AccountArea;
import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class UpPluginUserManagerTest {

    /**
     * User: a page hands the tokens of a sign-in to the user domain, then reads and edits the
     * user, the addresses and the avatar, and logs out.
     */
    @Test
    public void userActionsThroughTheUserDomain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PluginCalls flutter = logIn(app, "13800000021");

        // data() fails unless retCode is the success code and retData is a JSON object.
        JSONObject user = data(flutter.call("getUserInfoForUser", "{}"));
        assertEquals("13800000021", user.getString("mobile"));
        ok(flutter.call("updateUserInfoForUser", "{nickname:'Ann', gender:'female'}"));
        // The refresh sits between the update and the read, so the nickname is read back after the
        // domain reloads the user.
        ok(flutter.call("refreshUserForUser", "{}"));
        assertEquals("Ann", data(flutter.call("getUserInfoForUser", "{}")).getString("nickname"));

        // These fields are shared by create and edit, and only the city differs between the two
        // calls, so the later read shows the edit was applied to the same address.
        String address = "receiverName:'Ann', receiverMobile:'13800000021', provinceId:'37', province:'Shandong', districtId:'370202',"
                + " district:'Shinan', source:'app', isDefault:true, isService:false, line1:'1 Sea Road'";
        ok(flutter.call("createAddressForUser", "{" + address + ", cityId:'3702', city:'Qingdao'}"));
        JSONArray addresses = ok(flutter.call("getAddressesForUser", "{}")).getJSONArray("retData");
        assertEquals(1, addresses.length());
        // This is the server-assigned id of the one listed address; it is used to edit and then
        // delete that same entry.
        String id = addresses.getJSONObject(0).getString("addressId");
        ok(flutter.call("editAddressForUser", "{addressId:'" + id + "', " + address + ", cityId:'3706', city:'Yantai'}"));
        assertEquals("Yantai", ok(flutter.call("getAddressesForUser", "{}")).getJSONArray("retData").getJSONObject(0).getString("city"));
        ok(flutter.call("deleteAddressForUser", "{addressId:'" + id + "'}"));
        assertEquals(0, ok(flutter.call("getAddressesForUser", "{}")).getJSONArray("retData").length());

        File avatar = new File(app.getCacheDir(), "me.png");
        Files.write(avatar.toPath(), new byte[]{1, 2, 3});
        assertTrue(ok(flutter.call("updateAvatarForUser", "{avatarPath:'" + avatar + "'}")).getString("retData").contains("/avatars/"));
        // A path to a missing file must not answer the success code; the exact error code is not
        // checked.
        assertFalse("000000".equals(flutter.call("updateAvatarForUser", "{avatarPath:'/no/such.png'}").getString("retCode")));

        assertTrue(data(flutter.call("getOauthDataForUser", "{}")).length() > 0);
        ok(flutter.call("logOutForUser", "{}"));
        // Logout completes asynchronously, so the login state is polled until it leaves LOGGED_IN.
        PluginCalls.waitFor(() -> UpUserDomainInjection.provideUserDomain().getLoginState() != UpUserLoginState.LOGGED_IN);
        assertFalse(data(flutter.call("getLoginStatusForUser", "{}")).getBoolean("isLogin"));
        // Once logged out, an address request answers 110001 rather than the success code.
        assertEquals("110001", flutter.call("getAddressesForUser", "{}").getString("retCode"));
    }

    /**
     * Starts the cloud client and the user domain as the start path does, registers the user
     * plugins (UpPluginsInit.preInit), signs the phone in at the account server and hands the
     * tokens to the domain through updateOauthDataForUser, as the sign-in page does.
     */
    public static PluginCalls logIn(Application app, String mobile) throws Exception {
        Backend backend = UpCloudStart.start(app);
        // The user domain is initialized only when it is not already, so later calls in the same
        // run reuse it.
        if (!UpUserDomainInjection.isInitialized()) {
            UpUserDomainInjection.initialize(app, null, UpUserDomainAppType.SYN);
        }
        PluginActionManager.initialize(app);
        UpPluginUserManager.getInstance().init();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PluginCalls flutter = new PluginCalls(PluginPlatform.Flutter, page);

        // The account area returns its tokens under its own keys. Below they are renamed to the
        // snake_case OAuth field names that the plugin call receives, and expiresIn is sent as a
        // string.
        Map<String, Object> tokens = backend.area(AccountArea.class).accounts().signIn(mobile, "pw", AppUtils.getClientId());
        JSONObject oauth = new JSONObject()
                .put("access_token", tokens.get("accountToken"))
                .put("expires_in", String.valueOf(tokens.get("expiresIn")))
                .put("refresh_token", tokens.get("refreshToken"))
                .put("scope", tokens.get("scope"))
                .put("token_type", tokens.get("tokenType"))
                .put("uhome_access_token", tokens.get("uhomeAccessToken"))
                .put("uhome_user_id", tokens.get("uhomeUserId"))
                .put("uc_user_id", tokens.get("uocUserId"));
        ok(flutter.call("updateOauthDataForUser", oauth.toString()));
        // Waits until the domain has refreshed the user and holds this mobile number, so calls
        // made after logIn see the new user and not a previous one.
        PluginCalls.waitFor(() -> UpUserDomainInjection.provideUserDomain().isRefreshUserCompleted()
                && mobile.equals(UpUserDomainInjection.provideUserDomain().getUser().getInfo().getMobile()));
        assertTrue(data(flutter.call("getLoginStatusForUser", "{}")).getBoolean("isLogin"));
        return flutter;
    }

    /**
     * getJSONObject throws JSONException if retData is missing or is not an object.
     */
    static JSONObject data(JSONObject answer) throws Exception {
        return ok(answer).getJSONObject("retData");
    }

    static JSONObject ok(JSONObject answer) throws Exception {
        // The whole answer is used as the failure message, so a wrong code shows the full reply.
        assertEquals(answer.toString(), "000000", answer.getString("retCode"));
        return answer;
    }
}
