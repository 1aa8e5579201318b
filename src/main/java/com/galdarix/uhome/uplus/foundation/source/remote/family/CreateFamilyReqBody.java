/*
 * Mutable request body for creating a family. It carries a name, a position, a Location and a room
 * list. The rooms use CreateFamilyArgs.RoomArgs directly, so they are sent in whatever form the
 * caller's arguments hold.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

import com.galdarix.uhome.uplus.foundation.operator.args.CreateFamilyArgs;
import java.util.List;

/**
 * A family to create, with its location and rooms.
 */
public class CreateFamilyReqBody {

    private String familyName;

    private String familyPosition;

    /**
     * Null until set. A body without a location simply carries null here.
     */
    private Location familyLocation;

    /**
     * The setter stores the caller's list reference. Later changes to that list, made before the
     * body is sent, are included in what is sent.
     */
    private List<CreateFamilyArgs.RoomArgs> rooms;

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

    public List<CreateFamilyArgs.RoomArgs> getRooms() {
        return rooms;
    }

    public void setRooms(List<CreateFamilyArgs.RoomArgs> rooms) {
        this.rooms = rooms;
    }

    /**
     * Where the family lives: coordinates and city code.
     */
    public static class Location {

        /**
         * The coordinates are primitive doubles, so an unset Location reads 0.0, 0.0. That cannot
         * be told apart from a real point at those coordinates. The edit body's location holds
         * text instead.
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
}
