package com.galdarix.uhome.uplus.foundation.entity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.foundation.device.DeviceList;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.family.FamilyMember;
import com.galdarix.uhome.uplus.foundation.family.MemberInfo;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.foundation.operator.args.FamilyInfoArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.FloorArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.RoomArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.VirtualMemberArgs;

import java.util.List;
import java.util.Map;

/**
 * 表示家庭实例
 */
public interface Family {

    /**
     * 获取家庭ID
     */
    String familyId();

    /**
     * 获取家庭信息
     */
    FamilyInfo getInfo();

    /**
     * 获取户主成员信息
     */
    MemberInfo getOwnerInfo();

    /**
     * 是否默认家庭
     */
    boolean isDefaultFamily();

    /**
     * 设置是否默认家庭
     *
     * @param isDefaultFamily 是否默认家庭
     */
    void setDefaultFamily(boolean isDefaultFamily);

    /**
     * 编修家庭信息
     *
     * @param familyInfoArgs 家庭可编修信息参数
     * @param callback       回调接口
     */
    void editFamilyInfo(FamilyInfoArgs familyInfoArgs, UpBaseCallback<String> callback);

    /**
     * 查询首次加入家庭的成员
     *
     * @param callback 回调
     */
    void queryFirstJoinMember(UpBaseCallback<FamilyMember> callback);

    /**
     * 解散家庭
     *
     * @param callback 回调
     */
    void deleteFamilyAsAdmin(UpBaseCallback<String> callback);

    /**
     * 退出家庭当管理员
     *
     * @param memberId 成员ID
     * @param callback 回调
     */
    void exitFamilyAsAdmin(String memberId, UpBaseCallback<String> callback);

    /**
     * 退出家庭当家庭成员
     *
     * @param callback 回调
     */
    void exitFamilyAsMember(UpBaseCallback<String> callback);

    /**
     * 修改成员角色
     *
     * @param memberId
     * @param roleId
     * @param callback
     */
    void modifyMemberRole(String memberId, String roleId, UpBaseCallback<String> callback);

    /**
     * 修改/添加/删除虚拟成员
     *
     * @param virtualMemberArgs 虚拟成员参数
     * @param callback          回调
     */
    void modifyVirtualMember(VirtualMemberArgs virtualMemberArgs, UpBaseCallback<String> callback);

    /**
     * 创建房间
     *
     * @param roomArgs 创建房间参数
     * @param callback 回调，只返回调用结果不带其它信息
     */
    void createRoom(RoomArgs roomArgs, UpBaseCallback<String> callback);

    /**
     * 转让管理员
     *
     * @param memberId
     * @param callback
     */
    void changeFamilyAdmin(String memberId, UpBaseCallback<String> callback);

    /**
     * 编修房间名称
     *
     * @param room 房间实例
     * @param name 新房间名称
     * @param callback 回调，只返回调用结果不带其它信息
     */
    void editRoomName(Room room, String name, UpBaseCallback<String> callback);

    /**
     * 保存房间排序
     *
     * @param orderIds 房间排序
     * @param floorId  楼层Id
     * @param callback 回调，只返回调用结果不带其它信息
     */
    void saveRoomsOrder(String[] orderIds, String floorId, UpBaseCallback<String> callback);

    /**
     * 创建楼层
     *
     * @param floorArgs 楼层参数
     * @param callback  回调，只返回调用结果不带其它信息
     */
    void createFloor(FloorArgs floorArgs, UpBaseCallback<String> callback);

    /**
     * 编辑楼层名
     *
     * @param floorArgs 楼层参数
     * @param callback  回调，只返回调用结果不带其它信息
     */
    void editFloor(FloorArgs floorArgs, UpBaseCallback<String> callback);

    /**
     * 删除房间
     *
     * @param room     房间实例
     * @param callback 删除房间的回调，只返回调用结果不带其它信息
     */
    void deleteRoom(Room room, UpBaseCallback<String> callback);

    /**
     * 删除楼层
     *
     * @param floorId  楼层id
     * @param callback 删除楼层的回调，只返回调用结果不带其它信息
     */
    void deleteFloor(String floorId, UpBaseCallback<String> callback);

    /**
     * 获取指定家庭下的设备列表
     */
    List<Device> getDeviceList();

    /**
     * 用户分享设备列表map
     */
    Map<String, Device> getSharedDeviceMap();

    /**
     * 移动家庭设备到房间
     *
     * @param room      房间实例
     * @param deviceKey 设备列表
     * @param callback  回调
     */
    void moveDevicesToRoom(Room room, List<Device> deviceKey, UpBaseCallback<DeviceList> callback);

    /**
     * 移动设备到家庭
     *
     * @param destination 目标家庭
     * @param deviceInfos 设备列表
     * @param callback    回调
     */

    void moveDevicesToFamily(Family destination, List<Device> deviceInfos, UpBaseCallback<DeviceList> callback);

    /**
     * 删除
     *
     * @param devices
     * @param callback
     */
    void removeDevices(List<Device> devices, UpBaseCallback<DeviceList> callback);

    /**
     * 解绑
     *
     * @param devices
     * @param callback
     */
    void unbindDevices(List<Device> devices, UpBaseCallback<DeviceList> callback);

    /***
     * 获取成员列表
     * @return 成员列表
     */
    List<FamilyMember> getMemberList();

    /**
     * 管理员邀请成员
     *
     * @param phone
     * @param callback
     */
    void adminInviteMember(String phone, UpBaseCallback<String> callback);

    /**
     * Adds a virtual member to this family under the given role; the callback reports only the
     * outcome of the call. Unlike modifyVirtualMember, which takes a VirtualMemberArgs bundle
     * covering edit, add and delete, this form takes the bare member name and role id. Any checks
     * on a blank name or an unknown role id are left to the implementing class, since nothing in
     * this interface enforces them.
     */
    void addVirtualMember(String memberName, String roleId, UpBaseCallback<String> callback);


    /**
     * 管理员删除成员
     *
     * @param member
     * @param callback
     */

    void adminDeleteMember(FamilyMember member, UpBaseCallback<String> callback);

    /**
     * 修改虚拟成员角色
     *
     * @param memberId
     * @param roleId
     * @param callback
     */
    void modifyVirtualMemberRole(String memberId, String roleId, UpBaseCallback<String> callback);

    /**
     * 请求查询家庭信息,返回结果带Family
     *
     * @param callback 回调，返回调用结果带Family
     */
    void requestFamilyInfo(UpBaseCallback<Family> callback);

    /**
     * 刷新获取指定家庭基础信息
     *
     * @param callback 回调，只返回调用结果不带其它信息
     */
    void refreshFamilyInfo(UpBaseCallback<String> callback);

    /**
     * 获取指定家庭下的房间列表
     *
     * @param isUseCache 是否使用缓存
     * @param floorId    楼层Id
     * @param callback   回调，返回调用结果、房间列表
     */
    void refreshRoomList(boolean isUseCache, String floorId, UpBaseCallback<List<Room>> callback);

    /**
     * 获取分组设备列表
     *
     * @param callback 回调，返回调用结果、设备列表
     */
    void getGroupDeviceList(UpBaseCallback<List<Device>> callback);
}
