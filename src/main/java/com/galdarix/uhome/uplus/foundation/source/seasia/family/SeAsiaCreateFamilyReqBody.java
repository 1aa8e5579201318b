/*
 * Builds a family-creation request from a name and position string, a nested Location with
 * coordinates and a city code, and a list of Rooms given by name and class. The caller creates the
 * outer object and sets each part. Every room is built through the two-argument constructor,
 * because declaring it removes the implicit no-argument one. Nothing here checks or copies the
 * inputs.
 */
package com.galdarix.uhome.uplus.foundation.source.seasia.family;

import java.util.List;

/**
 * A family to create on the South-East Asia server, with its location and rooms.
 */
public class SeAsiaCreateFamilyReqBody {

    private String familyName;

    /**
     * A plain string next to the structured familyLocation; the two are set independently and
     * nothing keeps them in agreement.
     */
    private String familyPosition;

    private Location familyLocation;

    /**
     * The list is stored by reference, so changes the caller makes to it after setRooms show up in
     * this request; null and an empty list are both accepted.
     */
    private List<Rooms> rooms;

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getFamilyPosition() {
        return familyPosition;
    }

    public void setFamilyPosition(String familyPosition) {
        this.familyPosition = familyPosition;
    }

    public Location getFamilyLocation() {
        return familyLocation;
    }

    public void setFamilyLocation(Location familyLocation) {
        this.familyLocation = familyLocation;
    }

    public List<Rooms> getRooms() {
        return rooms;
    }

    public void setRooms(List<Rooms> rooms) {
        this.rooms = rooms;
    }

    /**
     * Where the family lives: coordinates and city code.
     */
    public static class Location {

        /**
         * Primitive doubles default to 0.0, so a Location whose coordinates were never set reports
         * 0, 0 rather than missing; set both before use.
         */
        private double longitude;

        private double latitude;

        private String cityCode;

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }
    }

    /**
     * A room to create with the family: name and class.
     */
    public static class Rooms {

        private String roomName;

        private String roomClass;

        /**
         * Stores both arguments unchanged, and a null for either is kept.
         */
        public Rooms(String roomName, String roomClass) {
            this.roomName = roomName;
            this.roomClass = roomClass;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public void setRoomClass(String roomClass) {
            this.roomClass = roomClass;
        }
    }
}
