/*
 * Checks the user bridge of an H5 page against the user domain and the backend's account area,
 * comparing the page's answers with what those hold. The test first forces the domain to logged
 * out. It then signs in on the backend, hands the tokens to the domain and waits for its
 * onRefreshCompleted action before querying the page. Family creation, the current family and room
 * additions are then checked, with getFamilies polled until each change appears.
 */
package com.galdarix.uhome.uplus.nebula;

import static com.galdarix.uhome.uplus.nebula.NebulaStart.call;
import static com.galdarix.uhome.uplus.nebula.NebulaStart.param;
import static com.galdarix.uhome.uplus.nebula.NebulaStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebulacore.core.H5PageImpl;
import com.galdarix.uhome.nebula.user.UpUserHelper;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.UserDomainStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import server.AccountArea;
import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class NebulaUserModuleTest {

    @After
    public void tearDown() {
        NebulaStart.finish();
    }

    /**
     * Before login the page learns it is logged out; after a login the user's info comes
     * from the account server, a family the page creates is listed and becomes current when set.
     */
    @Test
    public void userAndFamilyFromAPage() {
        Backend backend = NebulaStart.start();
        H5PageImpl page = NebulaStart.openPage("https://virtual.host.example/user/index.html");
        UpUserDomain domain = UpUserDomainInjection.provideUserDomain();
        // A thread-safe list, since the listener may add actions while waitFor reads them.
        List<String> actions = new CopyOnWriteArrayList<>();
        domain.registerListener((action, userDomain) -> actions.add(action));
        // The domain may already hold a login. Logging out first lets the isLogin check expect
        // false, and the state is polled because it is not read once right after logOut.
        if (domain.getLoginState() == UpUserLoginState.LOGGED_IN) {
            domain.logOut(null);
            waitFor(() -> domain.getLoginState() == UpUserLoginState.LOGGED_OUT);
        }
        assertEquals(false, call(page, "isLogin", null).getBoolean("retData"));

        // Signs in directly on the backend's account area with the app's client id; the returned
        // map holds the tokens, including the uhomeUserId checked below.
        Map<String, Object> tokens = backend.area(AccountArea.class).accounts()
                .signIn("13900000009", "pw", AppUtils.getClientId());
        // setAuthData takes the tokens as converted by UserDomainStart.args and returns true when
        // it accepts them; the later refresh is signalled by the onRefreshCompleted action.
        assertTrue(domain.setAuthData(UserDomainStart.args(tokens)));
        waitFor(() -> actions.contains("onRefreshCompleted"));

        assertEquals(true, call(page, "isLogin", null).getBoolean("retData"));
        JSONObject user = call(page, "getUserInfo", null);
        assertEquals("000000", user.getString("retCode"));
        assertEquals(tokens.get("uhomeUserId"), user.getJSONObject("retData").getString("userId"));
        assertEquals("13900000009", user.getJSONObject("retData").getString("phoneNumber"));

        JSONArray rooms = new JSONArray();
        rooms.add("Kitchen");
        // roomNames is a JSON array and familyLocation a nested object built with param.
        JSONObject created = call(page, "createFamily", param("familyName", "Lake House", "familyPosition", "Hangzhou", "roomNames", rooms,
                "familyLocation", param("longitude", 120.1, "latitude", 30.2, "cityCode", "330100")));
        // The whole answer is the assertion message, so a wrong code shows the full response.
        assertEquals(created.toJSONString(), "000000", created.getString("retCode"));
        String familyId = created.getJSONObject("retData").getString("familyId");
        // The new family id is polled for in getFamilies rather than checked once after the create
        // answer.
        waitFor(() -> call(page, "getFamilies", null).getJSONObject("retData").getJSONObject("families").containsKey(familyId));
        assertEquals("000000", call(page, "setCurrentFamily", param("familyId", familyId)).getString("retCode"));
        // The current family set through the page is read back directly from the domain's user.
        assertEquals(familyId, domain.getUser().getCurrentFamily().familyId());

        // With no familyId at all, the call answers 900003.
        assertEquals("900003", call(page, "setCurrentFamily", param()).getString("retCode"));

        // the sign of request data covers that data (spaces removed) before the app's id, key and the time
        JSONObject signed = call(page, "getSignCode", param("paramStr", "{\"familyId\": \"f1\"}", "timestamp", "1700000000000")).getJSONObject("retData");
        // The space after the colon in {"familyId": "f1"} is gone in the returned body,
        // {"familyId":"f1"}.
        assertEquals("{\"familyId\":\"f1\"}", signed.getString("body"));
        // The expected sign is recomputed from body, app id, app key and timestamp concatenated in
        // that order, so it only matches if the signer uses the same order.
        assertEquals(UpUserHelper.getSignValue("{\"familyId\":\"f1\"}" + AppUtils.getAppId() + AppUtils.getAppKey() + "1700000000000"),
                signed.getString("sign"));

        // a room added with its class comes back with that class; the floor, made with none, has none
        JSONObject floor = firstFloor(page, familyId);
        assertEquals("000000", call(page, "familyAddRoom", param("familyId", familyId, "roomName", "Study", "roomClass", "study",
                "floorId", floor.getString("floorId"))).getString("retCode"));
        // The room is polled for until it shows up on the first floor in getFamilies.
        waitFor(() -> study(page, familyId) != null);
        assertEquals("study", study(page, familyId).getString("roomClass"));
        // floor was fetched before the room was added and is reused here; its floorClass is null.
        assertNull(floor.getString("floorClass"));
    }

    /**
     * Returns the room named "Study" on the family's first floor, or null when that floor has no
     * rooms array or no such room; callers poll until it is non-null.
     */
    private static JSONObject study(H5PageImpl page, String familyId) {
        JSONArray rooms = firstFloor(page, familyId).getJSONArray("rooms");
        for (int i = 0; rooms != null && i < rooms.size(); i++) {
            if ("Study".equals(rooms.getJSONObject(i).getString("roomName"))) {
                return rooms.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * Fetches the family fresh through getFamilies on each call and returns the first entry of its
     * floorInfos; a missing family or empty floor list ends in an exception, not null.
     */
    private static JSONObject firstFloor(H5PageImpl page, String familyId) {
        return call(page, "getFamilies", null).getJSONObject("retData").getJSONObject("families").getJSONObject(familyId)
                .getJSONArray("floorInfos").getJSONObject(0);
    }
}
