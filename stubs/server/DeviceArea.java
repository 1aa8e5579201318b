// Stand-in backend (not the product's code): the device cloud of the user domain
// (device-cloud.example, test.device-cloud.example): the devices of the families the user belongs to,
// and renaming a device. The devices themselves are kept by FamilyArea.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

public final class DeviceArea implements Area {
    private static final String DEVICE = "/api-gw/wisdomdevice/device/";

    private final FamilyArea homes;
    private final Accounts accounts;
    private final Sessions sessions;

    DeviceArea(FamilyArea homes, Accounts accounts, Sessions sessions) {
        this.homes = homes;
        this.accounts = accounts;
        this.sessions = sessions;
    }

    @Override
    public boolean serves(Call call) {
        return call.host().equals("device-cloud.example") || call.host().equals("test.device-cloud.example");
    }

    @Override
    public MockResponse handle(Call call) {
        synchronized (homes) {
            String userId = sessions.userOf(call.header("accessToken"));
            if (userId == null) {
                return Call.reply(Sessions.INVALID_TOKEN, "invalid access token", null);
            }
            String path = call.path();
            if (path.equals(DEVICE + "v2/family/devices")) {
                String familyId = call.query("familyId");
                JsonArray list = new JsonArray();
                for (FamilyArea.Device device : homes.devices.values()) {
                    FamilyArea.Family family = homes.family(device.familyId);
                    if (family != null && FamilyArea.member(family, userId) != null && ("ALL".equals(familyId) || device.familyId.equals(familyId))) {
                        list.add(toJson(device, family));
                    }
                }
                JsonObject data = new JsonObject();
                data.add("deviceList", list);
                return Call.ok(data);
            }
            if (path.equals(DEVICE + "v3/modify/name") || path.equals(DEVICE + "v4/modify/name")) {
                JsonObject body = call.json(JsonObject.class);
                FamilyArea.Device device = homes.devices.get(FamilyArea.text(body, "deviceId"));
                String name = FamilyArea.text(body, path.contains("v3") ? "newName" : "deviceName");
                if (device == null || homes.family(device.familyId) == null || FamilyArea.member(homes.family(device.familyId), userId) == null) {
                    return Call.reply(FamilyArea.NOT_FOUND, "device not found", null);
                }
                if (name == null || name.trim().isEmpty()) {
                    return Call.reply("E31107", "invalid device name", null);
                }
                device.deviceName = name;
                return Call.ok(null);
            }
            return new MockResponse().setResponseCode(404);
        }
    }

    private JsonObject toJson(FamilyArea.Device device, FamilyArea.Family family) {
        Accounts.Account owner = accounts.byId(device.ownerId);
        JsonObject ownerInfo = new JsonObject();
        ownerInfo.addProperty("userId", owner.userId);
        ownerInfo.addProperty("ucUserId", owner.ucUserId);
        ownerInfo.addProperty("mobile", owner.mobile);
        JsonObject baseInfo = new JsonObject();
        baseInfo.addProperty("deviceId", device.deviceId);
        baseInfo.addProperty("deviceName", device.deviceName);
        baseInfo.addProperty("devName", device.deviceName);
        baseInfo.addProperty("wifiType", device.typeId);
        baseInfo.addProperty("online", true);
        baseInfo.addProperty("familyId", device.familyId);
        baseInfo.addProperty("deviceNetType", "device");
        baseInfo.add("ownerInfo", ownerInfo);
        JsonObject extendedInfo = new JsonObject();
        extendedInfo.addProperty("prodNo", device.prodNo);
        extendedInfo.addProperty("roomId", device.roomId);
        FamilyArea.Floor floor = device.roomId == null ? null : FamilyArea.floor(family, null, device.roomId);
        if (floor != null) {
            extendedInfo.addProperty("devFloorId", floor.floorId);
            extendedInfo.addProperty("devFloorName", floor.floorName);
            extendedInfo.addProperty("devFloorOrderId", floor.floorOrderId);
            for (FamilyArea.Room room : floor.rooms) {
                if (room.roomId.equals(device.roomId)) {
                    extendedInfo.addProperty("room", room.roomName);
                }
            }
        }
        JsonObject json = new JsonObject();
        json.add("baseInfo", baseInfo);
        json.add("extendedInfo", extendedInfo);
        return json;
    }
}
