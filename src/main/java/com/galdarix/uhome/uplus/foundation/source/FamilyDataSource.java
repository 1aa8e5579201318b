package com.galdarix.uhome.uplus.foundation.source;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.family.FamilyMember;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.foundation.operator.args.CreateFamilyArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.FamilyInfoArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.FloorArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.RoomArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.VirtualMemberArgs;

import io.reactivex.Observable;

import java.util.List;

/**
 * Family, member, floor, room and family-device operations. Each call returns an Observable of
 * UpBaseResult.
 */
public interface FamilyDataSource extends BaseDataSource {

    /**
     * 新建家庭
     *
     * @param args 新建家庭参数
     * @return 新建家庭的 ID
     */
    Observable<UpBaseResult<String>> createFamily(CreateFamilyArgs args);

    /**
     * 删除家庭
     *
     * @param familyId 要删除的家庭 ID
     * @return 接口调用结果
     */
    Observable<UpBaseResult<String>> deleteFamilyAsAdmin(String familyId);

    /**
     * 编辑家庭信息
     *
     * @param args 要编辑的家庭参数
     * @return 接口调用结果
     */
    Observable<UpBaseResult<String>> editFamilyInfo(FamilyInfoArgs args);

    /**
     * 设置用户默认家庭。作用类似于切换家庭。
     *
     * @param familyId 默认家
     * @return 接口调用结果
     */
    Observable<UpBaseResult<String>> setCurrentFamily(String familyId);


    /**
     * 家庭成员回复加入申请
     *
     * @param familyId 家庭 ID
     * @param result   是否同意加入
     * @return 接口调用结果
     */
    Observable<UpBaseResult<String>> replyJoinFamily(String familyId, boolean result);

    /**
     * 获取某个家的信息
     *
     * @param familyId 要获取其信息的家 ID
     * @return 家庭信息
     */
    Observable<UpBaseResult<FamilyInfo>> refreshFamilyInfo(String familyId);

    /**
     * 获取家的列表
     *
     * @return 家庭信息列表
     */
    Observable<UpBaseResult<List<FamilyInfo>>> refreshFamilyList();

    /**
     * 普通成员退出家庭。
     *
     * @param familyId 要退出的家庭 ID
     * @return 接口调用结果
     */
    Observable<UpBaseResult<String>> exitFamilyAsMember(String familyId);

    /**
     * 家庭管理员退出家庭。
     *
     * @param familyId 要退出的家庭 ID
     * @param adminId  作为接棒者的新管理员的 memberId
     * @return 接口调用结果
     */
    Observable<UpBaseResult<String>> exitFamilyAsAdmin(String familyId, String adminId);

    /**
     * 创建家庭同时分享设备
     *
     * @param familyName
     * @param deviceId
     * @param shareUserId 分享给成员Id
     * @return
     */
    Observable<UpBaseResult<String>> createFamilyAndShareDevice(String familyName, String deviceId, String shareUserId);

    /**
     * 踢人
     *
     * @param familyId
     * @param UserId
     * @return
     */
    Observable<UpBaseResult<String>> removeFamilyMember(String familyId, String UserId);

    /**
     * 修改家庭成员角色
     *
     * @param familyId
     * @param memberId
     * @return
     */
    Observable<UpBaseResult<String>> modifyMemberRole(String familyId, String memberId, String role);

    /**
     * 修改家庭管理员
     *
     * @param familyId
     * @param memberId
     * @return
     */
    Observable<UpBaseResult<String>> changeFamilyAdmin(String familyId, String memberId);


    /**
     * 创建楼层
     *
     * @param familyId
     * @param floorArgs
     * @return
     */
    Observable<UpBaseResult<String>> createFloor(String familyId, FloorArgs floorArgs);

    /**
     * 编辑楼层
     *
     * @param floorId
     * @param floorArgs
     * @return
     */
    Observable<UpBaseResult<String>> editFloor(String floorId, FloorArgs floorArgs);

    /**
     * 删除楼层
     *
     * @param familyId
     * @param floorId
     * @return
     */
    Observable<UpBaseResult<String>> deleteFloor(String familyId, String floorId);

    /**
     * 邀请家庭成员
     *
     * @param familyId
     * @param familyMemberId
     * @return
     */
    Observable<UpBaseResult<String>> inviteFamilyMember(String familyId, String familyMemberId);

    /**
     * 修改虚拟成员
     *
     * @param virtualMember
     * @return
     */
    Observable<UpBaseResult<String>> modifyVirtualMember(VirtualMemberArgs virtualMember);

    /**
     * 邀请加入虚拟成员家庭
     *
     * @param familyId
     * @param virtualMemberName
     * @param virtualMemberId
     * @return
     */
    Observable<UpBaseResult<String>> virtualMemberJoinFamily(String familyId, String virtualMemberName, String virtualMemberId);

    /**
     * 虚拟成员修改角色
     *
     * @param familyId
     * @param familyMemberId
     * @return
     */
    Observable<UpBaseResult<String>> modifyVirtualMemberRole(String familyId, String familyMemberId, String role);

    /**
     * 获取虚拟成员第一次加入家庭的成员
     *
     * @param familyId
     * @return
     */
    Observable<UpBaseResult<FamilyMember>> queryFirstJoinMember(String familyId);

    /**
     * 回复邀请加入家庭
     *
     * @param familyId
     * @param objectId
     * @param familyInvitationId
     * @param result
     * @return
     */
    Observable<UpBaseResult<String>> replyToFamilyInvitation(String familyId, String objectId, String familyInvitationId, boolean result);

    /**
     * 新建房间
     *
     * @param familyId
     * @param roomArgs 房间名称
     * @return
     */
    Observable<UpBaseResult<String>> createRoomByInfo(String familyId, RoomArgs roomArgs);


    /**
     * 删除房间
     *
     * @param familyId
     * @param roomId   房间ID
     * @return
     */
    Observable<UpBaseResult<String>> deleteRoomById(String familyId, String roomId);


    /**
     * 编辑房间名称
     *
     * @param familyId
     * @param roomId   房间ID
     * @param roomName 房间名称
     * @return Observable
     */
    Observable<UpBaseResult<String>> editRoomName(String familyId, String roomId, String roomName, String floorId);


    /**
     * 保存房间排序
     *
     * @param roomIds    房间 id 数组
     * @param familyId   家庭 id
     * @param floorId    楼层 id
     * @return Observable
     */
    Observable<UpBaseResult<String>> saveRoomsOrder(String[] roomIds, String familyId, String floorId);


    /**
     * 根据楼层刷新房间列表
     *
     * @param familyId
     * @param floorId  楼层 ID
     * @return
     */
    Observable<UpBaseResult<List<Room>>> refreshRoomList(String familyId, String floorId);

    /**
     * 解除绑定设备
     *
     * @param familyId
     * @param deviceList 设备列表
     * @return
     */
    Observable<UpBaseResult<FamilyDeviceResult.Data>> unbindDevicesFromFamily(String familyId, List<Device> deviceList);

    /**
     * 批量设备移出已绑定租赁房
     *
     * @param familyId
     * @param deviceIds
     * @return
     */
    Observable<UpBaseResult<FamilyDeviceResult.Data>> removeDevicesFromFamily(String familyId, List<Device> deviceIds);

    /**
     * 批量设备移至新租赁房
     *
     * @param sourceFamilyId
     * @param targetFamilyId
     * @param deviceIds
     * @return
     */
    Observable<UpBaseResult<FamilyDeviceResult.Data>> moveDevicesToFamily(String sourceFamilyId, String targetFamilyId, List<Device> deviceIds);

    /**
     * 批量设备移至新房间
     *
     * @param familyId
     * @param room
     * @param deviceIds
     * @return
     */
    Observable<UpBaseResult<FamilyDeviceResult.Data>> moveDevicesToRoom(String familyId, Room room, List<Device> deviceIds);

}
