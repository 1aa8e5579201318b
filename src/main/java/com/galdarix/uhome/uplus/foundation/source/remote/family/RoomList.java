/*
 * Wraps the room array from a room-list response, with @SerializedName mapping the JSON key rooms
 * onto the rooms field.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomList {
    @SerializedName("rooms")
    private List<FamilyRoomBean> rooms;

    public List<FamilyRoomBean> getRooms() {
        return rooms;
    }

    public void setRooms(List<FamilyRoomBean> rooms) {
        this.rooms = rooms;
    }
}
