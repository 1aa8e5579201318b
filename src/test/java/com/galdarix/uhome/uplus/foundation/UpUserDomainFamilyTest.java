/*
 * Robolectric tests that drive the user domain's family operations against the in-memory Backend.
 * UserDomainStart.start gives the Backend and logIn signs an account in; call runs a
 * callback-style operation and returns its result once the callback fires. The helpers refresh the
 * family list before each lookup, so every check reads what the backend holds and not a cached
 * copy. The second test builds a South-East Asia family source on its own and reads the headers of
 * the request it sends.
 */
package com.galdarix.uhome.uplus.foundation;

import static com.galdarix.uhome.uplus.foundation.UserDomainStart.call;
import static com.galdarix.uhome.uplus.foundation.UserDomainStart.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.family.FamilyMember;
import com.galdarix.uhome.uplus.foundation.family.FloorInfo;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.foundation.operator.args.CreateFamilyArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.FamilyInfoArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.FloorArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.RoomArgs;
import com.galdarix.uhome.uplus.foundation.source.seasia.SeAsiaConfig;
import com.galdarix.uhome.uplus.foundation.source.seasia.SeAsiaFamilyDataSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import server.AccountArea;
import server.Backend;
import server.Call;
import server.FamilyArea;

@RunWith(RobolectricTestRunner.class)
public class UpUserDomainFamilyTest {

    @After
    public void stop() {
        // The user domain is stopped after each test so the next one starts from a fresh login and
        // backend.
        UserDomainStart.stop();
    }

    /**
     * Families are created, listed, made current and edited; floors and rooms are created,
     * edited, ordered and deleted; a member is invited, removed, invited again and made admin; the
     * former admin exits as a member; a family is deleted by its admin.
     */
    @Test
    public void familiesFloorsRoomsAndMembers() {
        Backend backend = UserDomainStart.start();
        FamilyArea families = backend.area(FamilyArea.class);
        // A second account is signed in on another device so it can be invited; its uhomeUserId is
        // used to accept the invitations and to check the admin change.
        Map<String, Object> other = backend.area(AccountArea.class).accounts().signIn("13900000003", "pw", "phone-b");
        User user = logIn(backend, "13800000003").getUser();

        // The extra data of a create call is the new family's id.
        String homeId = call(String.class, callback -> user.createFamily(family("Home", "Kitchen", "Bedroom"), callback)).getExtraData();
        String officeId = call(String.class, callback -> user.createFamily(family("Office"), callback)).getExtraData();
        assertEquals(2, call(user::refreshFamilyList).getExtraData().size());
        Family home = user.getFamilyById(homeId);
        // The first family created becomes the default family, even after another is made current.
        assertTrue(home.isDefaultFamily());
        user.setCurrentFamily(user.getFamilyById(officeId));
        assertEquals(officeId, user.getCurrentFamily().familyId());
        // The edit arguments start from the family's current info, so only the name changes.
        FamilyInfoArgs edit = FamilyInfoArgs.create(home.getInfo()).setName("Sea house");
        assertTrue(call(String.class, callback -> home.editFamilyInfo(edit, callback)).isSuccessful());
        assertEquals("Sea house", user.getFamilyById(homeId).getInfo().getFamilyName());

        assertTrue(call(String.class, callback -> home.createFloor(FloorArgs.create().setFloorName("2F").setFloorOrderId("2"), callback)).isSuccessful());
        // The new floor's id is read back from the refreshed list, since the create call is not
        // used to return it.
        FloorInfo second = floor(user, homeId, "2F");
        FloorArgs renamed = FloorArgs.create(second).setFloorName("Attic");
        assertTrue(call(String.class, callback -> home.editFloor(renamed, callback)).isSuccessful());
        // The floor keeps its id after the rename, so the id read before it still deletes it, and
        // a lookup by the new name then finds nothing.
        assertTrue(call(String.class, callback -> home.deleteFloor(second.getFloorId(), callback)).isSuccessful());
        assertNull(floor(user, homeId, "Attic"));

        // The rooms created with the family are on the "1F" floor, which the room helpers search.
        String firstFloor = floor(user, homeId, "1F").getFloorId();
        assertTrue(call(String.class, callback -> home.createRoom(RoomArgs.create().setName("Study").setType("study").setFloorId(firstFloor), callback)).isSuccessful());
        Room study = room(user, homeId, "Study");
        assertTrue(call(String.class, callback -> home.editRoomName(study, "Library", callback)).isSuccessful());
        // The saved order puts Library first; once Library is deleted, the two rooms left keep
        // that order.
        String[] order = {"Library", "Bedroom", "Kitchen"};
        assertTrue(call(String.class, callback -> home.saveRoomsOrder(order, firstFloor, callback)).isSuccessful());
        Room library = room(user, homeId, "Library");
        assertTrue(call(String.class, callback -> home.deleteRoom(library, callback)).isSuccessful());
        assertEquals(Arrays.asList("Bedroom", "Kitchen"), roomNames(user, homeId));
        // a room no longer on any floor, renamed without a callback, is left alone
        home.editRoomName(library, "Den", null);
        assertEquals(Arrays.asList("Bedroom", "Kitchen"), roomNames(user, homeId));

        assertTrue(call(String.class, callback -> home.adminInviteMember("13900000003", callback)).isSuccessful());
        // The invitation code the backend issued is answered as accepted on behalf of the second
        // account.
        assertTrue(families.answer(families.invitationCode(homeId, "13900000003"), homeId, (String) other.get("uhomeUserId"), "Bob", true));
        FamilyMember bob = member(user, homeId, "Bob");
        // The member is removed and then invited and accepted again, which shows a removed account
        // can rejoin.
        assertTrue(call(String.class, callback -> home.adminDeleteMember(bob, callback)).isSuccessful());
        assertNull(member(user, homeId, "Bob"));
        assertTrue(call(String.class, callback -> home.adminInviteMember("13900000003", callback)).isSuccessful());
        assertTrue(families.answer(families.invitationCode(homeId, "13900000003"), homeId, (String) other.get("uhomeUserId"), "Bob", true));
        String bobId = member(user, homeId, "Bob").getMemberInfo().getUcUserId();
        // The family is looked up again, so the admin change runs on the current family object.
        assertTrue(call(String.class, callback -> user.getFamilyById(homeId).changeFamilyAdmin(bobId, callback)).isSuccessful());
        assertEquals(other.get("uhomeUserId"), refreshed(user, homeId).getInfo().getOwnerId());
        assertTrue(call(String.class, callback -> user.getFamilyById(homeId).exitFamilyAsMember(callback)).isSuccessful());
        // Having handed over admin, the former admin leaves as a plain member, and the backend no
        // longer lists the family for that user.
        assertFalse(families.familyIdsOf(user.uHomeUserId()).contains(homeId));

        // The office family was never shared, so its admin can delete it, which leaves the family
        // list empty.
        assertTrue(call(String.class, callback -> user.getFamilyById(officeId).deleteFamilyAsAdmin(callback)).isSuccessful());
        assertTrue(call(user::refreshFamilyList).getExtraData().isEmpty());
    }

    /** The South-East Asia family list is asked with the zone and language, as the other family calls are. */
    @Test
    public void southEastAsiaFamilyListNamesZoneAndLanguage() {
        Backend backend = UserDomainStart.start();
        String list = "/wisdomfamily/family/v3/family/list";
        // The country code is set on the SeAsiaConfig singleton and put back to null in finally,
        // so other tests do not see it.
        SeAsiaConfig.getInstance().setSeaCountryCode("TH");
        try {
            SeAsiaFamilyDataSource source = new SeAsiaFamilyDataSource(UpUserDomainEnv.SE_ASIA);
            source.setUserDomain(UpUserDomainInjection.provideUserDomain());
            // The count of list requests before the refresh marks where this source's first
            // request will appear.
            int before = backend.received(list).size();
            // Only the request the refresh sends is under test, so its result and error are both
            // ignored and the subscription is disposed after the wait.
            Disposable refresh = source.refreshFamilyList().subscribe(result -> { }, error -> { });
            UserDomainStart.waitFor(() -> backend.received(list).size() > before);
            refresh.dispose();
            // The request at index before is the first one sent after the refresh started.
            Call call = backend.received(list).get(before);
            assertEquals("TH", call.header("zoneInfo"));
            assertEquals(SeAsiaConfig.getInstance().getLangCode(), call.header("langCode"));
        } finally {
            SeAsiaConfig.getInstance().setSeaCountryCode(null);
        }
    }

    /**
     * Builds the creation arguments with a fixed position, coordinates and city code; each room's
     * type is its name in lower case, so "Kitchen" gets type "kitchen".
     */
    private static CreateFamilyArgs family(String name, String... rooms) {
        CreateFamilyArgs.RoomArgs[] roomArgs = new CreateFamilyArgs.RoomArgs[rooms.length];
        for (int i = 0; i < rooms.length; i++) {
            roomArgs[i] = new CreateFamilyArgs.RoomArgs(rooms[i], rooms[i].toLowerCase());
        }
        return CreateFamilyArgs.create().setName(name).setPosition("Qingdao").setLatitude("36.07").setLongitude("120.38")
                .setCityCode("370200").setRoomArgs(Arrays.asList(roomArgs));
    }

    /**
     * Refreshes the family list before reading it, so the family returned holds the backend's
     * current state.
     */
    private static Family refreshed(User user, String familyId) {
        call(user::refreshFamilyList);
        return user.getFamilyById(familyId);
    }

    /**
     * Returns the first floor with that name in the refreshed family, or null if there is none.
     */
    private static FloorInfo floor(User user, String familyId, String name) {
        for (FloorInfo floor : refreshed(user, familyId).getInfo().getFloorList()) {
            if (name.equals(floor.getFloorName())) {
                return floor;
            }
        }
        return null;
    }

    private static Room room(User user, String familyId, String name) {
        // Searches only the "1F" floor; a family without that floor would make floor return null
        // here.
        for (Room room : floor(user, familyId, "1F").getRooms()) {
            if (name.equals(room.getName())) {
                return room;
            }
        }
        return null;
    }

    private static List<String> roomNames(User user, String familyId) {
        List<String> names = new ArrayList<>();
        for (Room room : floor(user, familyId, "1F").getRooms()) {
            names.add(room.getName());
        }
        return names;
    }

    /**
     * Returns the first member with that name in the refreshed family, or null once the member has
     * been removed.
     */
    private static FamilyMember member(User user, String familyId, String name) {
        for (FamilyMember member : refreshed(user, familyId).getInfo().getMemberList()) {
            if (name.equals(member.getMemberName())) {
                return member;
            }
        }
        return null;
    }
}
