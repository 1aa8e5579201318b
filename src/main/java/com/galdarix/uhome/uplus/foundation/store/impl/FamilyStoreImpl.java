/*
 * Keeps the user's families in memory, keyed by family ID in the order they were last supplied,
 * and mirrors changes into the user-domain cache. Bulk updates rebuild the map but reuse existing
 * family objects, single updates patch one family, and floor and room updates edit the info
 * objects held in the map in place. The current family comes from the families' default flags,
 * then a stored ID, then the cache, then a selector. One reentrant read-write lock guards the map,
 * so the write-locked methods can call the read-locked lookups.
 */
package com.galdarix.uhome.uplus.foundation.store.impl;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomainHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.UpUserFamilySelector;
import com.galdarix.uhome.uplus.foundation.cache.UpUserDomainCache;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.entity.impl.FamilyImpl;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.family.FamilyMember;
import com.galdarix.uhome.uplus.foundation.family.FloorInfo;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.foundation.family.impl.FamilyInfoImpl;
import com.galdarix.uhome.uplus.foundation.family.impl.FloorInfoImpl;
import com.galdarix.uhome.uplus.foundation.object.ObjChecker;
import com.galdarix.uhome.uplus.foundation.store.FamilyStore;
import com.galdarix.uhome.uplus.foundation.store.UpUserDomainBaseStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 家庭信息存储
 */
public class FamilyStoreImpl extends UpUserDomainBaseStore implements FamilyStore, ObjChecker<FamilyInfoImpl> {

    /**
     * 家庭列表管理
     */
    private final Map<String, Family> familyMap = new LinkedHashMap<>();
    /**
     * Read lock for lookups and copies, write lock for any change to the map or to the floor and
     * room lists inside it. Being a ReentrantReadWriteLock, it lets a thread that holds the write
     * lock take it again or take the read lock, and the nested calls here rely on that; a thread
     * holding only the read lock can't take the write lock.
     */
    private final ReadWriteLock familyMapLock = new ReentrantReadWriteLock();

    /**
     * 刷新家庭数据标志
     */
    private final AtomicBoolean refreshFamilyListCompleted = new AtomicBoolean(false);

    /**
     * 当前家庭
     */
    private final AtomicReference<String> currentFamilyIdRef = new AtomicReference<>();

    /**
     * 当前家庭选择策略
     */
    private final AtomicReference<UpUserFamilySelector> currentFamilySelectorRef = new AtomicReference<>();

    /**
     * 默认家庭选择器
     */
    private final UpUserFamilySelector defaultFamilySelector = new UpUserFamilySelector.DeviceListSizeSelector();

    public FamilyStoreImpl(UpUserDomainCache userDomainCache, UpUserDomainProvider provider) {
        super(userDomainCache, provider);
    }

    /**
     * 更新家庭列表，同时更新缓存和内存。
     */
    @Override
    public void updateFamilyList(List<FamilyInfo> familyInfoList) {
        UpUserDomainLog.logger().debug("updateFamilyList: {}", familyInfoList);
        try {
            // Holding the write lock across both steps stops other map writers from running
            // between the cache write and the memory rebuild; the acquire inside
            // updateMemoryFamilyList is reentrant.
            familyMapLock.writeLock().lock();
            updateCachedFamilyList(familyInfoList);
            updateMemoryFamilyList(familyInfoList);
        } finally {
            familyMapLock.writeLock().unlock();
        }
    }

    @Override
    public void updateMemoryFamilyList(List<FamilyInfo> familyInfoList) {
        UpUserDomainLog.logger().debug("updateMemoryFamilyList: {}", familyInfoList);
        try {
            familyMapLock.writeLock().lock();
            List<Family> rcList = new ArrayList<>();
            for (FamilyInfo value : familyInfoList) {
                // A known ID reuses the existing family object, so references to it held elsewhere
                // stay valid and just get the new info; an unknown ID gets a fresh FamilyImpl. The
                // lookup reads the old map, which stays untouched until this loop ends.
                FamilyImpl family = (FamilyImpl) this.familyMap.get(value.getFamilyId());
                if (family == null) {
                    family = new FamilyImpl(this.provider.provideOperatorManager(), this.provider.provideUpUserDomainStore());
                }
                family.setInfo(value);
                rcList.add(family);
            }

            // The map is rebuilt from the collected list, so IDs missing from the input are
            // dropped and the order follows the input. Example: map {A, B} and input [B, C] gives
            // {B, C}, with B the same object as before and A gone. A duplicate ID in the input
            // keeps its first position and the last entry's info.
            familyMap.clear();
            for (Family family : rcList) {
                familyMap.put(family.familyId(), family);
            }

            UpUserDomainLog.logger().debug("updateMemoryFamilyList: rcList={}", rcList);
        } finally {
            familyMapLock.writeLock().unlock();
        }
    }

    @Override
    public boolean checkEqual(List<FamilyInfo> familyInfos) {
        try {
            familyMapLock.readLock().lock();
            // The lists count as equal only if the sizes match and every given info has a family
            // whose info is deep-equal to it; order is ignored.
            if (familyInfos.size() != familyMap.size()) {
                return false;
            }
            for (FamilyInfo info : familyInfos) {
                FamilyImpl family = (FamilyImpl) this.familyMap.get(info.getFamilyId());
                if (family == null || !UpUserDomainHelper.deepEquals(family.getInfo(), info)) {
                    return false;
                }
            }
        } finally {
            familyMapLock.readLock().unlock();
        }
        return true;
    }

    @Override
    public void updateCachedFamilyList(List<FamilyInfo> familyInfoList) {
        UpUserDomainLog.logger().debug("updateCachedFamilyList: {}", familyInfoList);
        // Writes only to the cache; the map in memory is left as it is.
        userDomainCache.setFamilyInfoList(familyInfoList);
    }


    /**
     * 获取家庭列表。
     */
    @Override
    public List<Family> getFamilyList() {
        try {
            this.familyMapLock.readLock().lock();
            // A copy taken under the read lock, in map order. Later changes to the map don't show
            // up in it, but the Family objects in it are the live ones.
            return new ArrayList<>(familyMap.values());
        } finally {
            this.familyMapLock.readLock().unlock();
        }
    }


    /**
     * 根据家庭ID获取对应家庭信息。
     */
    @Override
    public Family getFamilyById(String familyId) {
        // A blank ID returns null without taking the lock; otherwise null also means there is no
        // such family.
        if (UpBaseHelper.isBlank(familyId)) {
            return null;
        }
        try {
            familyMapLock.readLock().lock();
            return this.familyMap.get(familyId);
        } finally {
            familyMapLock.readLock().unlock();
        }
    }

    /**
     * 家庭数据刷新是否完成
     */
    @Override
    public boolean isRefreshFamilyListCompleted() {
        return this.refreshFamilyListCompleted.get();
    }

    /**
     * 设置家庭数据刷新是否完成
     */
    @Override
    public void setRefreshFamilyListCompleted(boolean completed) {
        UpUserDomainLog.logger().info("setRefreshFamilyListCompleted: {}", completed);
        this.refreshFamilyListCompleted.set(completed);
    }

    /**
     * 设置当前家庭
     */
    @Override
    public void setCurrentFamilyId(String familyId) {
        UpUserDomainLog.logger().debug("setCurrentFamilyId: {}", familyId);

        // An ID with no family in the map is ignored, and the current family, the flags and the
        // cache stay unchanged.
        Family family = this.getFamilyById(familyId);
        if (family == null) {
            return;
        }

        // The old current family is found through getCurrentFamilyId, so it may come from a
        // default flag, the stored ID, the cache or the selector. Its flag is cleared before the
        // new one is set, so the switch moves the flag rather than adding a second one.
        String oldFamilyId = this.getCurrentFamilyId();
        if (oldFamilyId != null) {
            Family old = this.getFamilyById(oldFamilyId);
            if (old != null) {
                old.setDefaultFamily(false);
            }
        }
        family.setDefaultFamily(true);
        // The chosen ID goes to both the atomic reference and the cache, and getCurrentFamilyId
        // can fall back to either.
        this.currentFamilyIdRef.set(familyId);
        this.userDomainCache.setCurrentFamilyId(familyId);
        List<FamilyInfo> familyInfoList = userDomainCache.getFamilyInfoList();
        if (familyInfoList != null) {
            // Rewrites the default flag on every cached info so that only entries with the chosen
            // ID are marked, then stores the list back. Each cached entry must be a FamilyInfoImpl
            // for the cast to work.
            for (FamilyInfo info : familyInfoList) {
                FamilyInfoImpl impl = (FamilyInfoImpl) info;
                if (UpBaseHelper.equals(impl.getFamilyId(), family.familyId())) {
                    impl.setDefaultFamily(true);
                } else {
                    impl.setDefaultFamily(false);
                }
            }
            userDomainCache.setFamilyInfoList(familyInfoList);
        }
        UpUserDomainLog.logger().debug("setCurrentFamilyId: done. currentFamily={}", family);
    }

    /**
     * 获取当前家庭ID
     */
    @Override
    public String getCurrentFamilyId() {
        // Resolution order is the first family in map order with its default flag set, then the
        // stored ID, then the cached ID. If that ID names no family in the map, the selector picks
        // one instead. An empty map gives null.
        if (familyMap.isEmpty()) {
            return null;
        }

        Iterator<Family> iterator = this.getFamilyList().iterator();
        while (iterator.hasNext()) {
            Family family = iterator.next();
            if (family.isDefaultFamily()) {
                return family.familyId();
            }
        }

        String id = this.currentFamilyIdRef.get();
        if (UpBaseHelper.isBlank(id)) {
            // 失败时，从缓存中获取
            id = this.userDomainCache.getCurrentFamilyId();
        }

        try {
            // 检查家庭ID是否有对应的家庭实体
            familyMapLock.readLock().lock();
            // containsKey(null) is false, so when neither a stored nor a cached ID exists the
            // selector is also used. Example: families {A, B}, neither flagged default, stored ID
            // C. C isn't in the map, so the selector's choice is returned; if the selector returns
            // null, C is returned as it is.
            if (!familyMap.containsKey(id)) {
                // 选择新的家庭
                UpUserFamilySelector selector = this.currentFamilySelectorRef.get();
                // A selector set in currentFamilySelectorRef takes priority; otherwise the default
                // selector is used.
                if (selector == null) {
                    selector = defaultFamilySelector;
                }
                Family family = selector.selectFamily(this.familyMap);
                if (family != null) {
                    id = family.getInfo().getFamilyId();
                }
            }
        } finally {
            familyMapLock.readLock().unlock();
        }
        return id;
    }

    /**
     * 更新家庭信息。
     *
     * @param familyInfo 家庭信息
     */
    @Override
    public Family updateFamilyInfo(FamilyInfo familyInfo) {
        UpUserDomainLog.logger().debug("updateFamilyInfo: {}", familyInfo);
        try {
            familyMapLock.writeLock().lock();

            String familyId = familyInfo.getFamilyId();
            Family family = this.familyMap.get(familyId);
            // An unknown ID adds a new family at the end of the map order.
            if (family == null) {
                family = new FamilyImpl(this.provider.provideOperatorManager(), this.provider.provideUpUserDomainStore());
                familyMap.put(familyId, family);
            } else {
                // A partial update with no default flag inherits the flag the family holds in
                // memory, so the current-family mark survives in both cache and memory; the
                // incoming info must then be a FamilyInfoImpl. New families keep whatever flag the
                // info carries.
                if (familyInfo.getDefaultFamily() == null) {
                    ((FamilyInfoImpl)familyInfo).setDefaultFamily(family.isDefaultFamily());
                }
            }
            // The cache is written before the family takes the info, both while the write lock is
            // held.
            updateCachedFamilyInfo(familyInfo);

            ((FamilyImpl) family).setInfo(familyInfo);
            UpUserDomainLog.logger().debug("updateFamilyInfo: family={}", family);

            checkFamilyComplete();

            return family;
        } finally {
            familyMapLock.writeLock().unlock();
        }
    }

    @Override
    public void updateCachedFamilyInfo(FamilyInfo info) {
        UpUserDomainLog.logger().debug("updateCachedFamilyInfo: {}", info);
        this.userDomainCache.setFamilyInfo(info);
    }

    private void checkFamilyComplete() {
    }

    /**
     * 更新房间列表。
     */
    @Override
    public void updateRoomList(String familyId, String floorId, List<Room> roomList) {
        UpUserDomainLog.logger().debug("updateRoomList: {}", familyId);
        try {
            familyMapLock.writeLock().lock();
            // getFloorById returns the FloorInfo held inside the family's info, so setRooms
            // changes memory directly. It takes the read lock, which is allowed because this
            // thread holds the write lock.
            FloorInfo floor = this.getFloorById(familyId, floorId);
            if (floor != null) {
                ((FloorInfoImpl) floor).setRooms(roomList);
                // The whole family info, with its new rooms, is written to the cache. An unknown
                // family or floor changes nothing.
                updateCachedFamilyInfo(this.getFamilyById(familyId).getInfo());
            }
            UpUserDomainLog.logger().debug("updateRoomList: roomList={}", roomList);
        } finally {
            familyMapLock.writeLock().unlock();
        }

    }

    /**
     * 更新房间列表。仅更新内存中的。
     */
    @Override
    public void updateMemoryRoomList(String familyId, String floorId, List<Room> roomList) {
        UpUserDomainLog.logger().debug("updateRoomList: {}", familyId);
        try {
            familyMapLock.writeLock().lock();
            FloorInfo floor = this.getFloorById(familyId, floorId);
            // Makes the same in-place change as updateRoomList but leaves out the cache write.
            if (floor != null) {
                ((FloorInfoImpl) floor).setRooms(roomList);
            }
            UpUserDomainLog.logger().debug("updateRoomList: roomList={}", roomList);
        } finally {
            familyMapLock.writeLock().unlock();
        }
    }

    /**
     * 更新楼层列表。仅更新内存中的。
     */
    @Override
    public void updateMemoryFloorList(String familyId, List<FloorInfo> floorInfoList) {
        UpUserDomainLog.logger().debug("updateMemoryFloorList: {}", familyId);
        try {
            familyMapLock.writeLock().lock();
            Family family = this.getFamilyById(familyId);
            // Replaces the floor list on the family's live info object, which must be a
            // FamilyInfoImpl. An unknown family changes nothing, and the cache isn't touched.
            if (family != null) {
                ((FamilyInfoImpl)family.getInfo()).setFloorInfoList(floorInfoList);
            }
            UpUserDomainLog.logger().debug("updateMemoryFloorList: floorInfoList={}", floorInfoList);
        } finally {
            familyMapLock.writeLock().unlock();
        }
    }

    // 从指定楼层的房间列表中移除房间，并更新家庭信息
    @Override
    public boolean removeRoomById(String familyId,String floorId,Room room ){
        Room currentRoom = null;
        // Returns false for a blank family ID, a null room, or a missing family, floor or room
        // list.
        if (UpBaseHelper.isBlank(familyId) || room == null) {
            return false;
        }
        try {
            familyMapLock.writeLock().lock();
            Family family = this.getFamilyById(familyId);
            if (family == null) {
                return false;
            }
            FloorInfo floor = getFloorById(familyId,floorId);
            if (floor == null) {
                return false;
            }
            List<Room> roomList = floor.getRooms();

            if (roomList == null) {
                return false;
            }
            // Rooms are matched by ID alone and the first match is taken. The floor's room list is
            // edited in place, so it must be a modifiable list.
            for (Room  curr : roomList){
                if (UpBaseHelper.equals(curr.getId(), room.getId())) {
                    currentRoom = curr;
                    break;
                }
            }
            if (currentRoom != null) {
                roomList.remove(currentRoom);
                // updateFamilyInfo re-applies the same info object, which writes the family to the
                // cache; its write-lock acquire is reentrant.
                updateFamilyInfo(family.getInfo());
            }
            // True is returned once the room list was found, whether or not it held a room with
            // that ID.
            return true;
        } finally {
            familyMapLock.writeLock().unlock();
        }


    }
    /**
     * 根据楼层ID，返回对应楼层信息
     *
     * @param familyId
     *            家庭ID
     * @param floorId
     *            楼层ID
     */
    @Override
    public FloorInfo getFloorById(String familyId, String floorId) {
        // Returns the first floor of the family whose ID matches floorId by UpBaseHelper.equals,
        // or null if the family, its floor list or the floor is missing.
        if (UpBaseHelper.isBlank(familyId)) {
            return null;
        }
        try {
            familyMapLock.readLock().lock();
            Family family = this.getFamilyById(familyId);
            if (family == null) {
                return null;
            }
            List<FloorInfo> floorInfoList = family.getInfo().getFloorList();
            if (floorInfoList != null && !floorInfoList.isEmpty()) {
                for (FloorInfo floorInfo : floorInfoList) {
                    if (UpBaseHelper.equals(floorId, floorInfo.getFloorId())) {
                        return floorInfo;
                    }
                }
            }
        } finally {
            familyMapLock.readLock().unlock();
        }
        return null;
    }

    /**
     * 根据房间ID，返回对应楼层
     *
     * @param familyId
     *            家庭ID
     * @param roomId
     *            房间ID
     */
    @Override
    public FloorInfo getFloorByRoomId(String familyId, String roomId) {
        if (UpBaseHelper.isBlank(familyId)) {
            return null;
        }
        try {
            familyMapLock.readLock().lock();
            Family family = this.getFamilyById(familyId);
            if (family == null) {
                return null;
            }
            List<FloorInfo> floorInfoList = family.getInfo().getFloorList();
            if (floorInfoList != null && !floorInfoList.isEmpty()) {
                // Scans the floors in list order and returns the first floor with a room whose ID
                // matches. Floors with a null room list are skipped.
                for (FloorInfo floorInfo : floorInfoList) {
                    List<Room> rooms = floorInfo.getRooms();
                    if (rooms != null) {
                        for (Room room : rooms) {
                            if (UpBaseHelper.equals(roomId, room.getId())) {
                                return floorInfo;
                            }
                        }
                    }
                }
            }
        } finally {
            familyMapLock.readLock().unlock();
        }
        return null;
    }

    /**
     * 根据用户中心用户ID，返回对应家庭成员信息
     *
     * @param familyId 家庭ID
     * @param ucUserId 用户中心用户ID
     */
    @Override
    public FamilyMember getFamilyMemberByUcUserId(String familyId, String ucUserId) {
        if (UpBaseHelper.isBlank(familyId) || UpBaseHelper.isBlank(ucUserId)) {
            return null;
        }
        try {
            familyMapLock.readLock().lock();
            Family family = this.getFamilyById(familyId);
            if (family == null) {
                return null;
            }
            List<FamilyMember> familyMemberList = family.getMemberList();
            if (familyMemberList != null && !familyMemberList.isEmpty()) {
                for (FamilyMember familyMember : familyMemberList) {
                    // Null members are skipped, and the first member whose member info carries the
                    // matching user-center ID is returned.
                    if (familyMember == null) {
                        continue;
                    }
                    if (UpBaseHelper.equals(ucUserId, familyMember.getMemberInfo().getUcUserId())) {
                        return familyMember;
                    }
                }
            }
        } finally {
            familyMapLock.readLock().unlock();
        }
        return null;
    }

    /**
     * 根据用户ID，返回对应家庭成员信息
     *
     * @return 家庭成员信息
     */
    @Override
    public FamilyMember getFamilyMemberByUserId(String familyId, String userId) {
        if (UpBaseHelper.isBlank(familyId) || UpBaseHelper.isBlank(userId)) {
            return null;
        }
        try {
            familyMapLock.readLock().lock();
            Family family = this.getFamilyById(familyId);
            if (family == null) {
                return null;
            }
            List<FamilyMember> familyMemberList = family.getMemberList();
            if (familyMemberList != null && !familyMemberList.isEmpty()) {
                // Same scan as getFamilyMemberByUcUserId, but it matches on the member info's user
                // ID.
                for (FamilyMember familyMember : familyMemberList) {
                    if (familyMember == null) {
                        continue;
                    }
                    if (UpBaseHelper.equals(userId, familyMember.getMemberInfo().getUserId())) {
                        return familyMember;
                    }
                }
            }
        } finally {
            familyMapLock.readLock().unlock();
        }
        return null;
    }

    @Override
    public void clearData() {
        // The refresh flag is reset before the map is cleared. The current-family ID, its cached
        // copy and the chosen selector are not touched here.
        this.refreshFamilyListCompleted.set(false);
        try {
            familyMapLock.writeLock().lock();
            this.familyMap.clear();
        } finally {
            familyMapLock.writeLock().unlock();
        }
    }

    @Override
    public boolean checkReady(FamilyInfoImpl info) {
        // Readiness comes from the info object itself.
        return info.isReady();
    }
}
