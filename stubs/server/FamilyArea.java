// Stand-in backend (not the product's code): the family servers of the user domain (family and
// family-test.example: families, floors, rooms and room lists, members, invitations, device moves
// and unbinding; web-service.example: answering an invitation). Users come from the accessToken
// header (Sessions); devices are bound into a family by bindDevice(), which stands in for binding
// the appliance itself.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

public final class FamilyArea implements Area {
    static final String FAMILY = "/api-gw/wisdomfamily/family/";
    static final String NOT_ALLOWED = "E31105";
    static final String NOT_FOUND = "E31104";

    static final class Room {
        String roomId, roomName, roomClass, roomLabel, roomLogo, roomPicture, createTime;
    }

    static final class Floor {
        String floorId, floorName, floorOrderId, floorClass, floorLabel, floorLogo, floorPicture, floorCreateTime;
        List<Room> rooms = new ArrayList<>();
    }

    static final class MemberInfo {
        String userId, ucUserId, name, mobile, avatarUrl;
    }

    static final class Member {
        String familyId, joinTime, memberName, memberRole;
        MemberInfo memberInfo;
    }

    static final class Family {
        String familyId, familyName, familyOwner, familyPosition, createTime;
        MemberInfo familyOwnerInfo;
        Map<String, String> familyLocation = new LinkedHashMap<>();
        List<Member> familyMembers = new ArrayList<>();
        List<Floor> floorInfos = new ArrayList<>();
    }

    static final class Device {
        String deviceId, deviceName, typeId, prodNo, familyId, roomId, ownerId;
    }

    private final Accounts accounts;
    private final Sessions sessions;
    private final Map<String, Family> families = new LinkedHashMap<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    /** User id -> default (current) family id. */
    private final Map<String, String> defaults = new HashMap<>();
    /** Invite code -> {family id, phone}. */
    private final Map<String, String[]> invitations = new LinkedHashMap<>();
    private int nextId = 1;

    FamilyArea(Accounts accounts, Sessions sessions) {
        this.accounts = accounts;
        this.sessions = sessions;
    }

    /** The code of the newest invitation of the phone into the family (sent by SMS in the product), or null. */
    public synchronized String invitationCode(String familyId, String phone) {
        String code = null;
        for (Map.Entry<String, String[]> entry : invitations.entrySet()) {
            if (entry.getValue()[0].equals(familyId) && entry.getValue()[1].equals(phone)) {
                code = entry.getKey();
            }
        }
        return code;
    }

    /** A family the user made elsewhere (another device of the user), with one room; its id. */
    public synchronized String createFamily(String userId, String name, String roomName) {
        JsonObject body = new JsonObject();
        body.addProperty("familyName", name);
        JsonArray rooms = new JsonArray();
        JsonObject room = new JsonObject();
        room.addProperty("roomName", roomName);
        rooms.add(room);
        body.add("rooms", rooms);
        return create(userId, body).familyId;
    }

    /** Binds an appliance of the user into a room of the family, as pairing the device would. */
    public synchronized void bindDevice(String userId, String familyId, String roomId, String deviceId, String name, String typeId) {
        Device device = new Device();
        device.deviceId = deviceId;
        device.deviceName = name;
        device.typeId = typeId;
        device.prodNo = "P" + typeId;
        device.familyId = familyId;
        device.roomId = roomId;
        device.ownerId = userId;
        devices.put(deviceId, device);
    }

    public synchronized List<String> familyIdsOf(String userId) {
        List<String> ids = new ArrayList<>();
        for (Family family : families.values()) {
            if (member(family, userId) != null) {
                ids.add(family.familyId);
            }
        }
        return ids;
    }

    @Override
    public boolean serves(Call call) {
        return call.host().equals("family.example") || call.host().equals("family-test.example")
                || call.host().equals("web-service.example");
    }

    @Override
    public synchronized MockResponse handle(Call call) {
        String userId = sessions.userOf(call.header("accessToken"));
        if (userId == null) {
            return Call.reply(Sessions.INVALID_TOKEN, "invalid access token", null);
        }
        JsonObject body = call.body().isEmpty() ? new JsonObject() : call.json(JsonObject.class);
        String path = call.path();
        if (path.startsWith("/ufm/v1/protected/familyService/agreeInvitation/")) {
            return join(userId, path.split("/")[6], body);
        }
        if (path.startsWith("/emuplus/device/")) {
            return moveDevices(userId, path.substring(path.lastIndexOf('/') + 1), body);
        }
        if (!path.startsWith(FAMILY)) {
            return new MockResponse().setResponseCode(404);
        }
        String op = path.substring(FAMILY.length()).replaceFirst("^v\\d/", "");
        if (op.equals("family/list")) {
            JsonObject lists = new JsonObject();
            lists.add("createfamilies", new JsonArray());
            lists.add("joinfamilies", new JsonArray());
            for (Family family : families.values()) {
                if (member(family, userId) != null) {
                    lists.getAsJsonArray(userId.equals(family.familyOwner) ? "createfamilies" : "joinfamilies").add(toJson(family, userId));
                }
            }
            return Call.ok(lists);
        }
        if (op.equals("family/create")) {
            Family family = create(userId, body);
            JsonObject data = new JsonObject();
            data.add("familyInfo", toJson(family, userId));
            return Call.ok(data);
        }
        Family family = families.get(text(body, "familyId"));
        Member self = family == null ? null : member(family, userId);
        if (self == null) {
            return Call.reply(NOT_FOUND, "family not found", null);
        }
        boolean owner = userId.equals(family.familyOwner);
        switch (op) {
            case "family/familyInfo":
                return Call.ok(toJson(family, userId));
            case "defaultFamily/set":
                defaults.put(userId, family.familyId);
                return Call.ok(null);
            case "member/exit":
                if (owner) {
                    return Call.reply(NOT_ALLOWED, "the admin cannot leave as a member", null);
                }
                family.familyMembers.remove(self);
                return Call.ok(null);
            case "member/first":
                Member first = family.familyMembers.size() > 1 ? family.familyMembers.get(1) : null;
                Map<String, String> data = new LinkedHashMap<>();
                if (first != null) {
                    data.put("memberName", first.memberName);
                    data.put("userId", first.memberInfo.userId);
                    data.put("name", first.memberInfo.name);
                }
                return Call.ok(first == null ? null : data);
            case "family/room/list":
                // any member reads a floor's rooms (the room list of the family plugin)
                Floor listed = floor(family, text(body, "floorId"), null);
                if (listed == null) {
                    return Call.reply(NOT_FOUND, "floor not found", null);
                }
                JsonObject roomList = new JsonObject();
                roomList.add("rooms", Call.GSON.toJsonTree(listed.rooms));
                return Call.ok(roomList);
            default:
        }
        if (!owner) {
            return Call.reply(NOT_ALLOWED, "only the family admin may do this", null);
        }
        return adminOp(family, op, body);
    }

    private MockResponse adminOp(Family family, String op, JsonObject body) {
        switch (op) {
            case "family/edit":
                family.familyName = text(body, "familyName");
                family.familyPosition = text(body, "familyPosition");
                family.familyLocation = location(body.getAsJsonObject("familyLocation"));
                return Call.ok(null);
            case "family/destroy":
                families.remove(family.familyId);
                devices.values().removeIf(d -> d.familyId.equals(family.familyId));
                defaults.values().remove(family.familyId);
                return Call.ok(null);
            case "family/invitation":
                String code = String.valueOf(100000 + nextId++);
                invitations.put(code, new String[]{family.familyId, text(body, "phone")});
                return Call.ok(null);
            case "member/destroy":
            case "familyAdmin/exit":
            case "family/manager/change":
                Member other = member(family, text(body, op.equals("member/destroy") ? "memberId" : "userId"));
                if (other == null || other.memberInfo.userId.equals(family.familyOwner)) {
                    return Call.reply(NOT_FOUND, "no such member", null);
                }
                if (op.equals("member/destroy")) {
                    family.familyMembers.remove(other);
                    return Call.ok(null);
                }
                Member admin = member(family, family.familyOwner);
                admin.memberRole = "2";
                other.memberRole = "1";
                family.familyOwner = other.memberInfo.userId;
                family.familyOwnerInfo = other.memberInfo;
                if (op.equals("familyAdmin/exit")) {
                    family.familyMembers.remove(admin);
                }
                return Call.ok(null);
            case "floor/create":
                Floor floor = new Floor();
                floor.floorId = "floor" + nextId++;
                floor.floorCreateTime = now();
                editFloor(floor, body);
                family.floorInfos.add(floor);
                Map<String, String> created = new LinkedHashMap<>();
                created.put("floorId", floor.floorId);
                return Call.ok(created);
            default:
        }
        Floor floor = floor(family, text(body, "floorId"), text(body, "roomId"));
        if (floor == null) {
            return Call.reply(NOT_FOUND, "floor not found", null);
        }
        switch (op) {
            case "floor/modify":
                editFloor(floor, body);
                return Call.ok(null);
            case "floor/destroy":
                family.floorInfos.remove(floor);
                return Call.ok(null);
            case "room/create":
                Room room = new Room();
                room.roomId = "room" + nextId++;
                room.createTime = now();
                editRoom(room, body);
                floor.rooms.add(room);
                return Call.ok(null);
            case "room/order":
                List<Room> ordered = new ArrayList<>();
                for (JsonElement key : body.getAsJsonArray("rooms")) {
                    for (Room r : floor.rooms) {
                        if (key.getAsString().equals(r.roomId) || key.getAsString().equals(r.roomName)) {
                            ordered.add(r);
                        }
                    }
                }
                floor.rooms.removeAll(ordered);
                ordered.addAll(floor.rooms);
                floor.rooms = ordered;
                return Call.ok(null);
            default:
        }
        Room room = null;
        for (Room r : floor.rooms) {
            if (r.roomId.equals(text(body, "roomId"))) {
                room = r;
            }
        }
        if (room == null) {
            return Call.reply(NOT_FOUND, "room not found", null);
        }
        if (op.equals("room/modify")) {
            room.roomName = text(body, "roomName");
            return Call.ok(null);
        }
        if (op.equals("family/room/destroy")) {
            floor.rooms.remove(room);
            return Call.ok(null);
        }
        return new MockResponse().setResponseCode(404);
    }

    private Family create(String userId, JsonObject body) {
        Family family = new Family();
        family.familyId = "family" + nextId++;
        family.familyName = text(body, "familyName");
        family.familyPosition = text(body, "familyPosition");
        family.familyLocation = location(body.getAsJsonObject("familyLocation"));
        family.createTime = now();
        family.familyOwner = userId;
        Member owner = newMember(family, accounts.byId(userId), "1");
        family.familyOwnerInfo = owner.memberInfo;
        Floor floor = new Floor();
        floor.floorId = "floor" + nextId++;
        floor.floorName = "1F";
        floor.floorOrderId = "1";
        floor.floorCreateTime = family.createTime;
        if (body.has("rooms")) {
            for (JsonElement element : body.getAsJsonArray("rooms")) {
                Room room = new Room();
                room.roomId = "room" + nextId++;
                room.createTime = family.createTime;
                room.roomName = text(element.getAsJsonObject(), "roomName");
                room.roomClass = text(element.getAsJsonObject(), "roomClass");
                floor.rooms.add(room);
            }
        }
        family.floorInfos.add(floor);
        families.put(family.familyId, family);
        defaults.putIfAbsent(userId, family.familyId);
        return family;
    }

    private MockResponse join(String userId, String familyId, JsonObject body) {
        boolean agree = body.get("agree").getAsBoolean();
        return answer(text(body, "inviteCode"), familyId, userId, text(body, "memberName"), agree)
                ? Call.ok(null) : Call.reply(NOT_FOUND, "no such invitation", null);
    }

    /** The invited user answers the invitation (code sent to the phone); agreeing makes a member. */
    public synchronized boolean answer(String code, String familyId, String userId, String memberName, boolean agree) {
        String[] invitation = code == null ? null : invitations.get(code);
        Accounts.Account account = accounts.byId(userId);
        Family family = families.get(familyId);
        if (invitation == null || family == null || !invitation[0].equals(familyId) || !invitation[1].equals(account.mobile)) {
            return false;
        }
        invitations.remove(code);
        if (agree && member(family, userId) == null) {
            newMember(family, account, "2").memberName = memberName;
        }
        return true;
    }

    /** The user joins the family with a scanned family QR code (ScanArea); false when the family is gone. */
    public synchronized boolean join(String familyId, String userId, String memberName) {
        Family family = families.get(familyId);
        if (family == null) {
            return false;
        }
        if (member(family, userId) == null) {
            newMember(family, accounts.byId(userId), "2").memberName = memberName;
        }
        return true;
    }

    /** moveplace (to a room), transfer (to a family), unbindings; each device succeeds or fails on its own. */
    private MockResponse moveDevices(String userId, String op, JsonObject body) {
        List<JsonObject> succeeded = new ArrayList<>();
        List<JsonObject> failed = new ArrayList<>();
        String familyId = text(body, op.equals("transfer") ? "oldFamilyId" : "familyId");
        Family target = families.get(op.equals("transfer") ? text(body, "newFamilyId") : familyId);
        for (JsonElement element : body.getAsJsonArray(op.equals("unbindings") ? "devices" : "deviceIds")) {
            Device device = devices.get(text(element.getAsJsonObject(), "deviceId"));
            Family family = device == null ? null : families.get(device.familyId);
            boolean allowed = device != null && device.familyId.equals(familyId) && family != null
                    && (userId.equals(device.ownerId) || userId.equals(family.familyOwner))
                    && (target != null && member(target, userId) != null || op.equals("unbindings"));
            (allowed ? succeeded : failed).add(element.getAsJsonObject());
            if (!allowed) {
                continue;
            }
            if (op.equals("moveplace")) {
                device.roomId = text(body, "newRoomId");
            } else if (op.equals("transfer")) {
                device.familyId = target.familyId;
                device.roomId = target.floorInfos.isEmpty() || target.floorInfos.get(0).rooms.isEmpty()
                        ? null : target.floorInfos.get(0).rooms.get(0).roomId;
            } else if (op.equals("unbindings")) {
                devices.remove(device.deviceId);
            }
        }
        JsonObject data = new JsonObject();
        data.add("successDevices", Call.GSON.toJsonTree(succeeded));
        data.add("failureDevices", Call.GSON.toJsonTree(failed));
        return Call.ok(data);
    }

    private Member newMember(Family family, Accounts.Account account, String role) {
        Member member = new Member();
        member.familyId = family.familyId;
        member.joinTime = now();
        member.memberName = account.mobile;
        member.memberRole = role;
        member.memberInfo = new MemberInfo();
        member.memberInfo.userId = account.userId;
        member.memberInfo.ucUserId = account.ucUserId;
        member.memberInfo.mobile = account.mobile;
        member.memberInfo.name = account.info.get("nickname");
        member.memberInfo.avatarUrl = account.info.get("avatarUrl");
        family.familyMembers.add(member);
        return member;
    }

    /** The member whose uHome or user-center id is the given id. */
    static Member member(Family family, String id) {
        for (Member member : family.familyMembers) {
            if (member.memberInfo.userId.equals(id) || member.memberInfo.ucUserId.equals(id)) {
                return member;
            }
        }
        return null;
    }

    Family family(String familyId) {
        return familyId == null ? null : families.get(familyId);
    }

    /** The floor of the id, else the floor holding the room, else the first floor when neither id is given. */
    static Floor floor(Family family, String floorId, String roomId) {
        for (Floor floor : family.floorInfos) {
            if (floor.floorId.equals(floorId)) {
                return floor;
            }
            for (Room room : floor.rooms) {
                if (room.roomId.equals(roomId)) {
                    return floor;
                }
            }
        }
        return floorId == null && roomId == null && !family.floorInfos.isEmpty() ? family.floorInfos.get(0) : null;
    }

    private JsonObject toJson(Family family, String userId) {
        JsonObject json = Call.GSON.toJsonTree(family).getAsJsonObject();
        json.addProperty("isDefault", family.familyId.equals(defaults.get(userId)) ? "1" : "0");
        int count = 0;
        for (Device device : devices.values()) {
            count += device.familyId.equals(family.familyId) ? 1 : 0;
        }
        json.addProperty("familyDeviceCount", String.valueOf(count));
        return json;
    }

    private static void editFloor(Floor floor, JsonObject body) {
        floor.floorName = text(body, "floorName");
        floor.floorOrderId = text(body, "floorOrderId");
        floor.floorLabel = text(body, "floorLabel");
        floor.floorLogo = text(body, "floorLogo");
        floor.floorPicture = text(body, "floorPicture");
    }

    private static void editRoom(Room room, JsonObject body) {
        room.roomName = text(body, "roomName");
        room.roomClass = text(body, "roomClass");
        room.roomLabel = text(body, "roomLabel");
        room.roomLogo = text(body, "roomLogo");
        room.roomPicture = text(body, "roomImage");
    }

    private static Map<String, String> location(JsonObject json) {
        Map<String, String> location = new LinkedHashMap<>();
        if (json != null) {
            location.put("latitude", text(json, "latitude"));
            location.put("longitude", text(json, "longitude"));
            location.put("cityCode", text(json, "cityCode"));
        }
        return location;
    }

    static String text(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-M-d H:mm:ss", Locale.US).format(new Date());
    }
}
