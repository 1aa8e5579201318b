/*
 * Drives the user domain against the in-process Backend. The test logs in and creates two
 * families, then binds one device on the server side into the first family's first room. It then
 * renames the device, moves it to another room and to the other family, and finally unbinds it.
 * After every step it refreshes the device list, so each assertion reads the backend's state
 * rather than a local copy.
 */
package com.galdarix.uhome.uplus.foundation;

import static com.galdarix.uhome.uplus.foundation.UserDomainStart.call;
import static com.galdarix.uhome.uplus.foundation.UserDomainStart.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.uplus.foundation.device.DeviceList;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.foundation.operator.args.CreateFamilyArgs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.Backend;
import server.FamilyArea;

@RunWith(RobolectricTestRunner.class)
public class UpUserDomainDeviceTest {

    @After
    public void stop() {
        UserDomainStart.stop();
    }

    /** The device list is refreshed; a device is renamed, moved to a room and to a family, then unbound. */
    @Test
    public void renameMoveAndUnbindDevice() {
        Backend backend = UserDomainStart.start();
        User user = logIn(backend, "13800000004").getUser();
        // createFamily's extraData is the new family's id, which getFamilyById needs later.
        String homeId = call(String.class, callback -> user.createFamily(family("Home", "Kitchen", "Bedroom"), callback)).getExtraData();
        String cabinId = call(String.class, callback -> user.createFamily(family("Cabin"), callback)).getExtraData();
        // The family list is refreshed so that the created families, with their floors and room
        // ids, exist on the client before the device is bound.
        call(user::refreshFamilyList);
        List<Room> rooms = user.getFamilyById(homeId).getInfo().getFloorList().get(0).getRooms();
        // The device is bound directly in the backend's FamilyArea, not through the client, so
        // refreshDeviceList is the first place the client sees it. rooms.get(0) is Kitchen,
        // matching the order of the room arguments.
        backend.area(FamilyArea.class).bindDevice(user.uHomeUserId(), homeId, rooms.get(0).getId(), "dev-1", "Fridge", "101c");

        List<Device> devices = call(user::refreshDeviceList).getExtraData();
        assertEquals(1, devices.size());
        assertEquals("Kitchen", devices.get(0).getInfo().roomName());
        assertTrue(call(String.class, callback -> devices.get(0).modifyDeviceName("Cold box", callback)).isSuccessful());
        assertEquals("Cold box", call(user::refreshDeviceList).getExtraData().get(0).deviceName());

        Family home = user.getFamilyById(homeId);
        // getDeviceList(null) hands over the whole cached list, which here is the single device.
        assertTrue(call(DeviceList.class, callback -> home.moveDevicesToRoom(rooms.get(1), user.getDeviceList(null), callback)).isSuccessful());
        assertEquals("Bedroom", call(user::refreshDeviceList).getExtraData().get(0).getInfo().roomName());
        assertTrue(call(DeviceList.class, callback -> home.moveDevicesToFamily(user.getFamilyById(cabinId), user.getDeviceList(null), callback)).isSuccessful());
        // After the move, the device's familyId is the second family's id.
        assertEquals(cabinId, call(user::refreshDeviceList).getExtraData().get(0).getInfo().familyId());
        assertTrue(call(DeviceList.class, callback -> user.getFamilyById(cabinId).unbindDevices(user.getDeviceList(null), callback)).isSuccessful());
        // After the unbind, the refreshed list is empty rather than null.
        assertEquals(Collections.emptyList(), call(user::refreshDeviceList).getExtraData());
    }

    /**
     * Builds create arguments with one room per name, whose type is the lower-cased name:
     * "Kitchen" gets type "kitchen". With no names, the family is created without rooms.
     */
    private static CreateFamilyArgs family(String name, String... rooms) {
        CreateFamilyArgs.RoomArgs[] roomArgs = new CreateFamilyArgs.RoomArgs[rooms.length];
        for (int i = 0; i < rooms.length; i++) {
            roomArgs[i] = new CreateFamilyArgs.RoomArgs(rooms[i], rooms[i].toLowerCase());
        }
        return CreateFamilyArgs.create().setName(name).setPosition("Qingdao").setLatitude("36.07").setLongitude("120.38")
                .setCityCode("370200").setRoomArgs(Arrays.asList(roomArgs));
    }
}
