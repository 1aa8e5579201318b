/*
 * Read-only view of one floor: its identity and display fields as strings, plus the list of rooms
 * on it.
 */
package com.galdarix.uhome.uplus.foundation.family;

import java.util.List;

public interface FloorInfo {

    String getFloorClass();

    String getFloorCreateTime();

    String getFloorId();

    String getFloorLabel();

    String getFloorLogo();

    String getFloorName();

    String getFloorOrderId();

    String getFloorPicture();

    List<Room> getRooms();
}
