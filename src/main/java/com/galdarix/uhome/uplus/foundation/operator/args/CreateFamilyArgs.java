/*
 * Builds the inputs for creating a family. Name, position, coordinates and city code go into the
 * inherited string map, with nulls turned into empty strings. Room names and room entries are kept
 * in separate fields outside that map. Setters return this for chaining.
 */
package com.galdarix.uhome.uplus.foundation.operator.args;

import java.util.List;

public class CreateFamilyArgs extends BaseArgs {

    public static final String ARG_FAMILY_NAME = "arg-family-name";
    public static final String ARG_FAMILY_POSITION = "arg-family-position";
    public static final String ARG_FAMILY_LONGITUDE = "arg-family-longitude";
    public static final String ARG_FAMILY_LATITUDE = "arg-family-latitude";
    public static final String ARG_FAMILY_CITY_CODE = "arg-family-city-code";

    /**
     * Room data is not written into argMap, so code that reads only getArgMap will not see it; it
     * must call getRoomNames or getRoomArgs.
     */
    private String[] roomNames;

    /**
     * Inside this class RoomArgs means the nested holder below, not the top-level RoomArgs in the
     * same package, because the member type takes precedence.
     */
    private List<RoomArgs> roomArgs;

    public String[] getRoomNames() {
        return roomNames;
    }

    public List<RoomArgs> getRoomArgs() {
        return roomArgs;
    }

    public CreateFamilyArgs setRoomArgs(List<RoomArgs> roomArgs) {
        this.roomArgs = roomArgs;
        return this;
    }

    public CreateFamilyArgs setName(String name) {
        argMap.put(ARG_FAMILY_NAME, makeNoneNull(name));
        return this;
    }

    public CreateFamilyArgs setPosition(String position) {
        argMap.put(ARG_FAMILY_POSITION, makeNoneNull(position));
        return this;
    }

    public CreateFamilyArgs setLongitude(String longitude) {
        argMap.put(ARG_FAMILY_LONGITUDE, makeNoneNull(longitude));
        return this;
    }

    public CreateFamilyArgs setLatitude(String latitude) {
        argMap.put(ARG_FAMILY_LATITUDE, makeNoneNull(latitude));
        return this;
    }

    public CreateFamilyArgs setCityCode(String cityCode) {
        argMap.put(ARG_FAMILY_CITY_CODE, makeNoneNull(cityCode));
        return this;
    }

    /**
     * Keeps the varargs array itself, so later edits to an array passed in are visible here;
     * calling with no names gives an empty array, not null.
     */
    public CreateFamilyArgs setRoomNames(String... roomNames) {
        this.roomNames = roomNames;
        return this;
    }

    public static CreateFamilyArgs create() {
        return new CreateFamilyArgs();
    }

    /**
     * Plain pair of room name and room class with public setters; unlike the map-based setters, it
     * stores nulls as given.
     */
    public static class RoomArgs {

        public RoomArgs(String roomName, String roomClass) {
            this.roomName = roomName;
            this.roomClass = roomClass;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public String getRoomClass() {
            return roomClass;
        }

        public void setRoomClass(String roomClass) {
            this.roomClass = roomClass;
        }

        private String roomName; //房间名
        private String roomClass; //房间类型
    }

}
