/*
 * Declares the family store. It has a refresh-completed flag and a family list that can be written
 * to cache, memory or both. It compares a new list with the one held, updates single families, and
 * handles rooms, floors and members within one family given by familyId. It also holds which
 * family is the current one.
 */
package com.galdarix.uhome.uplus.foundation.store;

import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.family.FamilyMember;
import com.galdarix.uhome.uplus.foundation.family.FloorInfo;
import com.galdarix.uhome.uplus.foundation.family.Room;

import java.util.List;

public interface FamilyStore extends BaseStore {

    boolean isRefreshFamilyListCompleted();

    void setRefreshFamilyListCompleted(boolean completed);

    void updateFamilyList(List<FamilyInfo> familyInfoList);

    void updateMemoryFamilyList(List<FamilyInfo> familyInfoList);

    boolean checkEqual(List<FamilyInfo> familyInfoList);

    void updateCachedFamilyList(List<FamilyInfo> familyInfoList);

    List<Family> getFamilyList();

    Family getFamilyById(String familyId);

    Family updateFamilyInfo(FamilyInfo familyInfo);

    void updateCachedFamilyInfo(FamilyInfo familyInfo);

    void updateRoomList(String familyId, String familyMemberId, List<Room> roomList);

    void updateMemoryRoomList(String familyId, String familyMemberId, List<Room> roomList);

    /**
     * Room removal reports its result as a boolean, unlike the void room-list updates.
     */
    boolean removeRoomById(String familyId, String familyMemberId, Room room);

    void updateMemoryFloorList(String familyId, List<FloorInfo> floors);

    String getCurrentFamilyId();

    void setCurrentFamilyId(String familyId);

    FloorInfo getFloorById(String familyId, String floorId);

    FloorInfo getFloorByRoomId(String familyId, String roomId);

    /**
     * Members can be looked up by either of two user ids, each lookup limited to one family.
     */
    FamilyMember getFamilyMemberByUserId(String familyId, String userId);

    FamilyMember getFamilyMemberByUcUserId(String familyId, String ucUserId);
}
