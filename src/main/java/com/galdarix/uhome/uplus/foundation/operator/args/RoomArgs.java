/*
 * Describes a room's name, logo, type, label, image and floor id through the inherited string map,
 * with the room id fixed at construction. Both constructors are private, so instances come only
 * from the two create methods. Setters chain by returning this.
 */
package com.galdarix.uhome.uplus.foundation.operator.args;

import com.galdarix.uhome.uplus.foundation.family.Room;

public class RoomArgs extends BaseArgs {

    public static final String ARG_ROOM_NAME = "arg-room-name";
    public static final String ARG_ROOM_LOGO = "arg-room-logo";
    public static final String ARG_ROOM_TYPE = "arg-room-type";
    public static final String ARG_ROOM_LABEL = "arg-room-label";
    public static final String ARG_ROOM_IMAGE = "arg-room-image";
    public static final String ARG_ROOM_FLOOR_ID = "arg-room-floor-id";

    private final String roomId;

    /**
     * create() uses this constructor, so getRoomId returns null for such instances.
     */
    private RoomArgs() {
        this(null);
    }

    private RoomArgs(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public RoomArgs setName(String name) {
        argMap.put(ARG_ROOM_NAME, makeNoneNull(name));
        return this;
    }

    public RoomArgs setLogo(String logo) {
        argMap.put(ARG_ROOM_LOGO, makeNoneNull(logo));
        return this;
    }

    public RoomArgs setType(String type) {
        argMap.put(ARG_ROOM_TYPE, makeNoneNull(type));
        return this;
    }

    public RoomArgs setLabel(String label) {
        argMap.put(ARG_ROOM_LABEL, makeNoneNull(label));
        return this;
    }

    public RoomArgs setImage(String image) {
        argMap.put(ARG_ROOM_IMAGE, makeNoneNull(image));
        return this;
    }

    public RoomArgs setFloorId(String floorId) {
        argMap.put(ARG_ROOM_FLOOR_ID, makeNoneNull(floorId));
        return this;
    }

    public static RoomArgs create() {
        return new RoomArgs();
    }

    public static RoomArgs create(Room room) {
        if (room == null) {
            return null;
        }
        // Only five of the six keys are written from the Room; the floor id key stays absent
        // unless setFloorId is called afterwards.
        return new RoomArgs(room.getId())
                .setName(room.getName())
                .setLogo(room.getLogo())
                .setType(room.getType())
                .setLabel(room.getLabel())
                .setImage(room.getImage());
    }

}
