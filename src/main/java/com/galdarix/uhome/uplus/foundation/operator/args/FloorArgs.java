/*
 * Gathers a floor's name, order id, logo, label and picture into the inherited string map, while
 * the floor id is held separately and fixed at construction. create(FloorInfo) copies all five
 * values in one chain. create() gives an instance with a null floor id and an empty map.
 */
package com.galdarix.uhome.uplus.foundation.operator.args;

import com.galdarix.uhome.uplus.foundation.family.FloorInfo;

public class FloorArgs extends BaseArgs {

    public static final String ARG_FLOOR_NAME = "arg-floor-name";
    public static final String ARG_FLOOR_ORDER_ID = "arg-floor-order-id";
    public static final String ARG_FLOOR_LOGO = "arg-floor-logo";
    public static final String ARG_FLOOR_LABEL = "arg-floor-label";
    public static final String ARG_FLOOR_PICTURE = "arg-floor-picture";

    private final String floorId;

    public FloorArgs() {
        this(null);
    }

    public FloorArgs(String floorId) {
        this.floorId = floorId;
    }

    public String getFloorId() {
        return floorId;
    }

    public FloorArgs setFloorOrderId(String floorOrderId) {
        // The order id is stored as text exactly as given; no numeric check or ordering happens
        // here.
        argMap.put(ARG_FLOOR_ORDER_ID, makeNoneNull(floorOrderId));
        return this;
    }

    public FloorArgs setFloorName(String name) {
        argMap.put(ARG_FLOOR_NAME, makeNoneNull(name));
        return this;
    }

    public FloorArgs setFloorLabel(String floorLabel) {
        argMap.put(ARG_FLOOR_LABEL, makeNoneNull(floorLabel));
        return this;
    }

    public FloorArgs setFloorLogo(String floorLogo) {
        argMap.put(ARG_FLOOR_LOGO, makeNoneNull(floorLogo));
        return this;
    }

    public FloorArgs setFloorPicture(String floorPicture) {
        argMap.put(ARG_FLOOR_PICTURE, makeNoneNull(floorPicture));
        return this;
    }

    public static FloorArgs create() {
        return new FloorArgs();
    }

    public static FloorArgs create(FloorInfo info) {
        // A null FloorInfo yields null; otherwise all five keys are present afterwards, with ""
        // for null fields.
        if (info == null) {
            return null;
        }
        return new FloorArgs(info.getFloorId())
                .setFloorName(info.getFloorName())
                .setFloorLogo(info.getFloorLogo())
                .setFloorLabel(info.getFloorLabel())
                .setFloorOrderId(info.getFloorOrderId())
                .setFloorPicture(info.getFloorPicture());
    }

}
