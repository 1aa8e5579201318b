/*
 * Holds a family's details. An optional family id is fixed at construction, and room names are
 * kept in a separate array. Name, position, coordinates and city code go into the inherited string
 * map. create(FamilyInfo) fills the map from a FamilyInfo and its FamilyLocation, and the key
 * strings match those in CreateFamilyArgs.
 */
package com.galdarix.uhome.uplus.foundation.operator.args;

import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.family.FamilyLocation;

public class FamilyInfoArgs extends BaseArgs {

    public static final String ARG_FAMILY_NAME = "arg-family-name";
    public static final String ARG_FAMILY_POSITION = "arg-family-position";
    public static final String ARG_FAMILY_LONGITUDE = "arg-family-longitude";
    public static final String ARG_FAMILY_LATITUDE = "arg-family-latitude";
    public static final String ARG_FAMILY_CITY_CODE = "arg-family-city-code";

    private final String familyId;
    private String[] roomNames;

    /**
     * Leaves familyId null, so getFamilyId returns null for instances built through create().
     */
    public FamilyInfoArgs() {
        this(null);
    }

    public FamilyInfoArgs(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String[] getRoomNames() {
        return roomNames;
    }

    public FamilyInfoArgs setName(String name) {
        argMap.put(ARG_FAMILY_NAME, makeNoneNull(name));
        return this;
    }

    public FamilyInfoArgs setPosition(String position) {
        argMap.put(ARG_FAMILY_POSITION, makeNoneNull(position));
        return this;
    }

    public FamilyInfoArgs setLongitude(String longitude) {
        argMap.put(ARG_FAMILY_LONGITUDE, makeNoneNull(longitude));
        return this;
    }

    public FamilyInfoArgs setLatitude(String latitude) {
        argMap.put(ARG_FAMILY_LATITUDE, makeNoneNull(latitude));
        return this;
    }

    public FamilyInfoArgs setCityCode(String cityCode) {
        argMap.put(ARG_FAMILY_CITY_CODE, makeNoneNull(cityCode));
        return this;
    }

    public FamilyInfoArgs setRoomNames(String... roomNames) {
        this.roomNames = roomNames;
        return this;
    }

    public static FamilyInfoArgs create() {
        return new FamilyInfoArgs();
    }

    public static FamilyInfoArgs create(FamilyInfo familyInfo) {
        if (familyInfo == null) {
            return null;
        }
        // Name and position keys are always written here, as "" when the FamilyInfo values are
        // null.
        FamilyInfoArgs ret = new FamilyInfoArgs(familyInfo.getFamilyId())
                .setName(familyInfo.getFamilyName())
                .setPosition(familyInfo.getFamilyPosition());
        FamilyLocation familyLocation = familyInfo.getFamilyLocation();
        // With no FamilyLocation, the latitude, longitude and city code keys are left out of the
        // map entirely; a present location with null fields instead maps each of those keys to "".
        if (familyLocation != null) {
            ret.setLatitude(familyLocation.getLatitude())
                    .setLongitude(familyLocation.getLongitude())
                    .setCityCode(familyLocation.getCityCode());
        }
        // roomNames is not filled from FamilyInfo, so getRoomNames returns null for instances
        // built here until setRoomNames is called.
        return ret;
    }

}
