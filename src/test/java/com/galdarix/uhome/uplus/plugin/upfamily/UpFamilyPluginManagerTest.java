/*
 * Exercises the family plugin from two sides at once. A Flutter engine invokes
 * createFamilyForFamily through the "family" channel plugin, and PluginCalls reads and edits the
 * same family both as a Flutter caller and as an H5 (Nebula) caller that has no page.
 * UpPluginUserManagerTest.logIn signs a user in first and returns the Flutter caller. Flutter
 * reads families as an object keyed by familyId, while H5 reads them as an array that carries
 * sharedDevices but no ownerId. Because several changes reach later reads only after a delay, the
 * test waits until a read shows each change before it asserts.
 */
package com.galdarix.uhome.uplus.plugin.upfamily;

import static com.galdarix.uhome.uplus.flutter.plugin.vdn.FlutterStart.invoke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galdarix.uhome.uplus.flutter.plugin.vdn.FlutterStart;
import com.galdarix.uhome.uplus.plugin.PluginCalls;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upuserplugin.UpPluginUserManagerTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;

@RunWith(RobolectricTestRunner.class)
public class UpFamilyPluginManagerTest {

    /**
     * Family: the "family" Flutter plugin registers the family actions; a family is created
     * from Flutter and read in the Flutter (map by id) and H5 (array) shapes; floors, rooms, the
     * current family and members are edited; the admin deletes the family.
     */
    @Test
    public void familyActionsForFlutterAndH5() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The owner mobile checked below comes from this login.
        PluginCalls flutter = UpPluginUserManagerTest.logIn(app, "13800000031");
        // The running engine is what lets invoke reach the family channel plugin.
        FlutterEngine engine = FlutterStart.start(app);
        PluginCalls h5 = new PluginCalls(PluginPlatform.Nebula, null);

        // Values go into a Java map as strings for the channel call, and the latitude is read back
        // as a number.
        Map<String, Object> location = new HashMap<>();
        location.put("longitude", "120.38");
        location.put("latitude", "36.07");
        location.put("cityCode", "370200");
        Map<String, Object> family = new HashMap<>();
        family.put("familyName", "Sea house");
        family.put("familyPosition", "Qingdao");
        family.put("familyLocation", location);
        FlutterStart.Answer created = invoke(engine, "family", "createFamilyForFamily", family);
        // The answer's value is a map whose retData map holds the new familyId.
        String familyId = (String) ((Map<?, ?>) ((Map<?, ?>) created.value).get("retData")).get("familyId");

        // Repeats the read until the new id appears as a key in the Flutter map.
        PluginCalls.waitFor(() -> flutter.call("getFamiliesForFamily", "{}").optJSONObject("retData").has(familyId));
        JSONObject model = flutter.call("getFamiliesForFamily", "{}").getJSONObject("retData").getJSONObject(familyId);
        assertEquals("Sea house", model.getJSONObject("info").getString("familyName"));
        // The latitude was sent as the string 36.07 and is compared as a double within 0.001.
        assertEquals(36.07, model.getJSONObject("info").getJSONObject("familyLocation").getDouble("latitude"), 0.001);
        assertEquals("13800000031", model.getJSONObject("owner").getString("mobile"));
        JSONObject h5Model = find(ok(h5.call("getFamiliesForFamily", "{}")).getJSONArray("retData"), familyId);
        assertTrue(h5Model.has("sharedDevices"));
        assertTrue(!h5Model.has("ownerId"));

        // The floor is found below by its name 2F, because the id is not read from this call's
        // answer.
        ok(h5.call("createFamilyFloorForFamily", "{familyId:'" + familyId + "', floorOrderId:'2', floorName:'2F'}"));
        PluginCalls.waitFor(() -> floor(h5, familyId, "2F") != null);
        String floorId = floor(h5, familyId, "2F").getString("floorId");
        ok(h5.call("familyAddRoomForFamily", "{familyId:'" + familyId + "', floorId:'" + floorId + "', roomName:'Study', roomClass:'study'}"));
        // The new room is expected first in the floor's room list.
        JSONArray rooms = ok(h5.call("refreshRoomListForFamily", "{familyId:'" + familyId + "', floorId:'" + floorId + "'}")).getJSONArray("retData");
        assertEquals("Study", rooms.getJSONObject(0).getString("roomName"));
        ok(h5.call("updateRoomNameForFamily", "{familyId:'" + familyId + "', roomId:'" + rooms.getJSONObject(0).getString("roomId") + "', roomName:'Library'}"));
        // Waits until the H5 view of the floor shows the renamed room.
        PluginCalls.waitFor(() -> floor(h5, familyId, "2F").toString().contains("\"roomName\":\"Library\""));

        ok(h5.call("setCurrentFamilyForFamily", "{familyId:'" + familyId + "'}"));
        assertEquals(familyId, ok(h5.call("getCurrentFamilyForFamily", "{}")).getJSONObject("retData").getString("familyId"));
        // An unknown familyId is refused with 110003.
        assertEquals("110003", h5.call("setCurrentFamilyForFamily", "{familyId:'no-such-family'}").getString("retCode"));
        ok(h5.call("adminInviteMemberForFamily", "{familyId:'" + familyId + "', phone:'13900000031'}"));

        ok(h5.call("deleteFamilyAsAdminForFamily", "{familyId:'" + familyId + "'}"));
        // Deletion counts as done only once the id is gone from the Flutter map.
        PluginCalls.waitFor(() -> !flutter.call("getFamiliesForFamily", "{}").optJSONObject("retData").has(familyId));
        ok(flutter.call("logOutForUser", "{}"));
    }

    /** The family's floor of that name as an H5 page reads it, or null. */
    private static JSONObject floor(PluginCalls h5, String familyId, String name) {
        // Checked exceptions are wrapped so that floor can be called inside the waitFor
        // conditions, while an AssertionError from find is not an Exception and passes through
        // unwrapped.
        try {
            JSONArray floors = find(ok(h5.call("getFamiliesForFamily", "{}")).getJSONArray("retData"), familyId).getJSONArray("floorInfos");
            for (int i = 0; i < floors.length(); i++) {
                if (name.equals(floors.getJSONObject(i).getString("floorName"))) {
                    return floors.getJSONObject(i);
                }
            }
            // Returns null instead of failing, so the waits above can keep polling until the floor
            // appears.
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Finds a family by id in the H5 array, and a missing id fails the test with the whole list in
     * the message.
     */
    private static JSONObject find(JSONArray families, String familyId) throws Exception {
        for (int i = 0; i < families.length(); i++) {
            if (familyId.equals(families.getJSONObject(i).getString("familyId"))) {
                return families.getJSONObject(i);
            }
        }
        throw new AssertionError("no family " + familyId + " in " + families);
    }

    private static JSONObject ok(JSONObject answer) throws Exception {
        assertEquals(answer.toString(), "000000", answer.getString("retCode"));
        return answer;
    }
}
