/*
 * Static converters that turn family-related response beans into the domain's Impl objects and
 * result types. beanToFamilyInfo is the entry point for a family: it copies the scalar fields and
 * then hands off to the location, member and floor converters, and each floor in turn converts its
 * rooms. Lists are mapped element by element through toListData. Every bean converter returns null
 * for a null bean. toFamilyDeviceResult reduces a device-handling response to lists of successful
 * and failed ids, and parseDouble reads a numeric string with 0 as the fallback.
 */
package com.galdarix.uhome.uplus.foundation.source.remote;

import com.galdarix.uhome.upbase.UpBaseFunc;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.UpListFunc;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.family.FamilyLocation;
import com.galdarix.uhome.uplus.foundation.family.FamilyMember;
import com.galdarix.uhome.uplus.foundation.family.FloorInfo;
import com.galdarix.uhome.uplus.foundation.family.MemberInfo;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.foundation.family.impl.FamilyInfoImpl;
import com.galdarix.uhome.uplus.foundation.family.impl.FamilyLocationImpl;
import com.galdarix.uhome.uplus.foundation.family.impl.FamilyMemberImpl;
import com.galdarix.uhome.uplus.foundation.family.impl.FloorInfoImpl;
import com.galdarix.uhome.uplus.foundation.family.impl.MemberInfoImpl;
import com.galdarix.uhome.uplus.foundation.family.impl.RoomImpl;
import com.galdarix.uhome.uplus.foundation.source.FamilyDeviceResult;
import com.galdarix.uhome.uplus.foundation.source.remote.family.FamilyBean;
import com.galdarix.uhome.uplus.foundation.source.remote.family.FamilyDeviceHandle;
import com.galdarix.uhome.uplus.foundation.source.remote.family.FamilyDeviceHandlingRespBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.FamilyFloorBean;
import com.galdarix.uhome.uplus.foundation.source.remote.family.FamilyLocationBean;
import com.galdarix.uhome.uplus.foundation.source.remote.family.FamilyMemberBean;
import com.galdarix.uhome.uplus.foundation.source.remote.family.FamilyRoomBean;
import com.galdarix.uhome.uplus.foundation.source.remote.family.MemberBean;

import java.util.ArrayList;
import java.util.List;

public class RemoteFamilyDataHelper {

    /**
     * Applies func to each element by delegating to UpListFunc; every list conversion in this
     * class goes through this method.
     */
    public static <S, R> List<R> toListData(List<S> list, UpBaseFunc<S, R> func) {
        return new UpListFunc<>(func).doFunc(list);
    }

    public static FamilyInfoImpl beanToFamilyInfo(FamilyBean bean) {
        if (bean == null) {
            return null;
        }

        FamilyInfoImpl familyInfo = new FamilyInfoImpl();

        familyInfo.setFamilyId(bean.getFamilyId());
        familyInfo.setFamilyName(bean.getFamilyName());
        familyInfo.setLocationChangeFlag(bean.isLocationChangeFlag());
        familyInfo.setFamilyPosition(bean.getFamilyPosition());
        familyInfo.setCreateTime(bean.getCreateTime());
        familyInfo.setFamilyDeviceCount(bean.getFamilyDeviceCount());

        // A missing location is replaced by defaultLocation, so the resulting FamilyInfo never
        // gets a null location from this path. A missing owner, by contrast, just leaves the owner
        // unset.
        FamilyLocationBean locationBean = bean.getFamilyLocation();
        if (locationBean != null) {
            familyInfo.setFamilyLocation(beanToFamilyLocation(locationBean));
        } else {
            familyInfo.setFamilyLocation(defaultLocation());
        }

        familyInfo.setOwnerId(bean.getOwnerId());

        MemberBean ownerBean = bean.getFamilyOwnerInfo();
        if (ownerBean != null) {
            familyInfo.setOwner(beanToMemberInfo(ownerBean));
        }

        // Members and floors are converted with the same per-element converters that callers can
        // use on their own.
        familyInfo.setMemberList(toListData(bean.getFamilyMembers(), RemoteFamilyDataHelper::beanToFamilyMember));

        familyInfo.setFloorInfoList(toListData(bean.getFamilyFloor(), RemoteFamilyDataHelper::beanToFamilyFloor));

        // "1" means default and any other non-blank value means not default. A null or blank value
        // skips the setter, so FamilyInfoImpl keeps its own initial value.
        if (UpBaseHelper.isNotBlank(bean.getDefaultFamily())) {
            familyInfo.setDefaultFamily("1".equals(bean.getDefaultFamily()));
        }

        return familyInfo;
    }

    /**
     * Nested member info goes through beanToMemberInfo, so a null inner bean gives a member whose
     * memberInfo is null rather than a null member.
     */
    public static FamilyMember beanToFamilyMember(FamilyMemberBean bean) {

        if (bean == null) {
            return null;
        }

        FamilyMemberImpl member = new FamilyMemberImpl();

        member.setFamilyId(bean.getFamilyId());
        member.setJoinTime(bean.getJoinTime());
        member.setMemberName(bean.getMemberName());
        member.setSharedDeviceCount(bean.getShareDeviceCount());
        member.setMemberRole(bean.getMemberRole());
        member.setMemberInfo(beanToMemberInfo(bean.getMemberInfo()));

        return member;
    }

    /**
     * The bean's avatarUrl is stored as the avatar, and every other field is copied under the same
     * name.
     */
    public static MemberInfo beanToMemberInfo(MemberBean bean) {

        if (bean == null) {
            return null;
        }

        MemberInfoImpl memberInfo = new MemberInfoImpl();
        memberInfo.setUserId(bean.getUserId());
        memberInfo.setName(bean.getName());
        memberInfo.setAvatar(bean.getAvatarUrl());
        memberInfo.setMobile(bean.getMobile());
        memberInfo.setVirtualUserFlag(bean.getVirtualUserFlag());
        memberInfo.setUcUserId(bean.getUcUserId());
        memberInfo.setHostUserId(bean.getHostUserId());
        memberInfo.setBirthday(bean.getBirthday());

        return memberInfo;
    }

    /**
     * For a null bean this returns null rather than the default location. Only beanToFamilyInfo
     * substitutes the default.
     */
    public static FamilyLocation beanToFamilyLocation(FamilyLocationBean bean) {

        if (bean == null) {
            return null;
        }

        FamilyLocationImpl location = new FamilyLocationImpl();
        location.setLatitude(bean.getLatitude());
        location.setLongitude(bean.getLongitude());
        location.setCityCode(bean.getCityCode());

        return location;
    }

    /**
     * Fallback used only by beanToFamilyInfo. Latitude and longitude are the strings "0" and "0",
     * and the city code is empty.
     */
    private static FamilyLocation defaultLocation() {
        FamilyLocationImpl location = new FamilyLocationImpl();
        location.setLatitude("0");
        location.setLongitude("0");
        location.setCityCode("");
        return location;
    }

    public static Room beanToFamilyRoom(FamilyRoomBean bean) {

        if (bean == null) {
            return null;
        }

        RoomImpl room = new RoomImpl();
        room.setId(bean.getRoomId());
        room.setName(bean.getRoomName());
        room.setLogo(bean.getRoomLogo());
        room.setType(bean.getRoomType());
        room.setLabel(bean.getRoomLabel());
        room.setImage(bean.getRoomPicture());

        return room;
    }

    /**
     * Rooms are converted through toListData with beanToFamilyRoom, so each floor carries its own
     * Room list built from its own beans.
     */
    public static FloorInfo beanToFamilyFloor(FamilyFloorBean bean) {

        if (bean == null) {
            return null;
        }

        FloorInfoImpl floor = new FloorInfoImpl();
        floor.setFloorId(bean.getFloorId());
        floor.setFloorOrderId(bean.getFloorOrderId());
        floor.setFloorClass(bean.getFloorClass());
        floor.setFloorLabel(bean.getFloorLabel());
        floor.setFloorName(bean.getFloorName());
        floor.setFloorLogo(bean.getFloorLogo());
        floor.setFloorPicture(bean.getFloorPicture());
        floor.setFloorCreateTime(bean.getFloorCreateTime());
        floor.setRooms(toListData(bean.getRooms(), RemoteFamilyDataHelper::beanToFamilyRoom));

        return floor;
    }

    /**
     * Returns null, not an empty list, when the input is null or empty. Null beans inside the list
     * are skipped, so a list made only of nulls yields an empty list.
     */
    public static List<FamilyInfo> familyBeanListToInfoList(List<FamilyBean> beanList) {

        if (beanList == null || beanList.isEmpty()) {
            return null;
        }

        List<FamilyInfo> familyList = new ArrayList<>();
        for (FamilyBean bean : beanList) {
            FamilyInfoImpl info = beanToFamilyInfo(bean);
            if (info != null) {
                familyList.add(info);
            }
        }

        return familyList;
    }

    /**
     * Data is converted only when the body reports success. A failure keeps the server's code and
     * message but carries null data. A success whose data is null gives SUCCESS with null data.
     */
    public static FamilyDeviceResult toFamilyDeviceResult(FamilyDeviceHandlingRespBody body) {
        if (body.isSuccess()) {
            FamilyDeviceResult.Data data = toFamilyDeviceResultData(body.getData());
            return new FamilyDeviceResult(UpBaseCode.SUCCESS, data, body.getRetCode(), body.getRetInfo());
        } else {
            return new FamilyDeviceResult(UpBaseCode.FAILURE, null, body.getRetCode(), body.getRetInfo());
        }
    }

    /**
     * Keeps only the device id from each handle, in the server's order. A null success or failure
     * list becomes an empty list, so a non-null result never holds null id lists. For example, two
     * successes and no failure list give two success ids and an empty failure list.
     */
    private static FamilyDeviceResult.Data toFamilyDeviceResultData(FamilyDeviceHandlingRespBody.Data data) {
        if (data == null) {
            return null;
        }

        FamilyDeviceResult.Data resultData = new FamilyDeviceResult.Data();

        List<String> successIds = new ArrayList<>(3);
        if (data.getSuccessList() != null) {
            for (FamilyDeviceHandle handle : data.getSuccessList()) {
                successIds.add(handle.getDeviceId());
            }
        }
        resultData.setSuccessIds(successIds);

        List<String> failureIds = new ArrayList<>(3);
        if (data.getFailureList() != null) {
            for (FamilyDeviceHandle handle : data.getFailureList()) {
                failureIds.add(handle.getDeviceId());
            }
        }
        resultData.setFailureIds(failureIds);

        return resultData;
    }

    /**
     * Blank input is parsed as "0", and any value that Double.parseDouble rejects is logged and
     * also yields 0. So "3.5" gives 3.5, while both "" and "abc" give 0.0, and a returned 0 does
     * not distinguish a real zero from unparsable input.
     */
    public static double parseDouble(String value) {
        double result;
        try {
            result = Double.parseDouble(UpBaseHelper.isBlank(value) ? "0" : value);
        } catch (Exception e) {
            UpUserDomainLog.error("parse double err{}", e);
            result = 0;
        }
        return result;
    }
}
