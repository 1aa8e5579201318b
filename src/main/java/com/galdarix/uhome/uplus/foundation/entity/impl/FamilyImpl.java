/*
 * Represents one family: it reads members and owner from a FamilyInfo snapshot and reads devices
 * and floors from the shared UpUserDomainStore, keyed by the family id. Each family action checks
 * its inputs first. On bad input it hands the callback an UpBaseResult with code INVALID and does
 * not dispatch. Otherwise it builds the matching operator Args with this family's id and passes it
 * to OperatorManager under a string op key. The only state set after construction is info, through
 * setInfo. It must be set before anything calls familyId(), because nearly every method and
 * toString read it.
 */
package com.galdarix.uhome.uplus.foundation.entity.impl;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.callback.UpListResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainStore;
import com.galdarix.uhome.uplus.foundation.device.DeviceFilter;
import com.galdarix.uhome.uplus.foundation.device.DeviceList;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.family.FamilyMember;
import com.galdarix.uhome.uplus.foundation.family.FloorInfo;
import com.galdarix.uhome.uplus.foundation.family.MemberInfo;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.foundation.family.impl.FamilyInfoImpl;
import com.galdarix.uhome.uplus.foundation.operator.OperatorManager;
import com.galdarix.uhome.uplus.foundation.operator.args.FamilyInfoArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.FloorArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.RoomArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.VirtualMemberArgs;
import com.galdarix.uhome.uplus.foundation.operator.device.GetGroupDevicesOp;
import com.galdarix.uhome.uplus.foundation.operator.family.AddVirtualMemberOp;
import com.galdarix.uhome.uplus.foundation.operator.family.ChangeFamilyAdminOp;
import com.galdarix.uhome.uplus.foundation.operator.family.CreateFloorOp;
import com.galdarix.uhome.uplus.foundation.operator.family.CreateRoomByInfoOp;
import com.galdarix.uhome.uplus.foundation.operator.family.DeleteFamilyAsAdminOp;
import com.galdarix.uhome.uplus.foundation.operator.family.DeleteFloorOp;
import com.galdarix.uhome.uplus.foundation.operator.family.DeleteRoomByIdOp;
import com.galdarix.uhome.uplus.foundation.operator.family.EditFloorOp;
import com.galdarix.uhome.uplus.foundation.operator.family.EditRoomNameOp;
import com.galdarix.uhome.uplus.foundation.operator.family.ExitFamilyAsAdminOp;
import com.galdarix.uhome.uplus.foundation.operator.family.ExitFamilyAsMemberOp;
import com.galdarix.uhome.uplus.foundation.operator.family.InviteFamilyMemberOp;
import com.galdarix.uhome.uplus.foundation.operator.family.ModifyMemberRoleOp;
import com.galdarix.uhome.uplus.foundation.operator.family.ModifyVirtualMemberRoleOp;
import com.galdarix.uhome.uplus.foundation.operator.family.MoveDevicesToFamilyOp;
import com.galdarix.uhome.uplus.foundation.operator.family.MoveDevicesToRoomOp;
import com.galdarix.uhome.uplus.foundation.operator.family.QueryFirstMemberOp;
import com.galdarix.uhome.uplus.foundation.operator.family.RefreshFamilyInfoOp;
import com.galdarix.uhome.uplus.foundation.operator.family.RefreshRoomListOp;
import com.galdarix.uhome.uplus.foundation.operator.family.RemoveDevicesFromFamilyOp;
import com.galdarix.uhome.uplus.foundation.operator.family.RemoveFamilyMemberOp;
import com.galdarix.uhome.uplus.foundation.operator.family.UnbindDevicesFromFamilyOp;
import com.galdarix.uhome.uplus.foundation.operator.family.room.SaveRoomsOrderOp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance stands for one family, chosen by the FamilyInfo given to setInfo. The opManager and
 * store it holds can be shared with other families, so per-family data is always looked up by
 * familyId().
 */
public class FamilyImpl implements Family {

    /**
     * The dispatcher passed as the first argument to every OperatorManager.operate and
     * operateCheckArgs call in this class.
     */
    private OperatorManager opManager;

    /**
     * Holds the device lists and floor/room data. refreshRoomList and editRoomName read from it,
     * and setRoomList writes to it.
     */
    private UpUserDomainStore userDomainStore;

    /**
     * Null until setInfo is called. The getters below dereference it without a check, so calling
     * them earlier throws NullPointerException.
     */
    private FamilyInfo info;

    /**
     * Leaves info unset, so the object cannot answer familyId() until setInfo has been called.
     */
    public FamilyImpl(OperatorManager opManager, UpUserDomainStore userDomainStore) {
        this.opManager = opManager;
        this.userDomainStore = userDomainStore;
    }

    @Override
    public FamilyInfo getInfo() {
        return info;
    }

    /**
     * Needs info to be a FamilyInfoImpl, since the cast throws ClassCastException for any other
     * FamilyInfo. The flag is written onto the shared snapshot object itself.
     */
    @Override
    public void setDefaultFamily(boolean isDefault) {
        ((FamilyInfoImpl) (this.info)).setDefaultFamily(isDefault);
    }

    @Override
    public boolean isDefaultFamily() {
        return this.info.isDefaultFamily();
    }

    /**
     * The key that every operator Args and every store lookup in this class is built from.
     */
    @Override
    public String familyId() {
        return info.getFamilyId();
    }

    @Override
    public List<FamilyMember> getMemberList() {
        return this.info.getMemberList();
    }

    @Override
    public MemberInfo getOwnerInfo() {
        return this.info.getOwner();
    }

    /**
     * Keeps only the family devices whose ownerId equals the family owner's user id, keyed by
     * deviceId. Example: the owner is "u1", device A has owner "u1" and B has owner "u2", so the
     * result is {A.deviceId(): A}. If two devices share an id, the later one in the list replaces
     * the earlier one.
     */
    @Override
    public Map<String, Device> getSharedDeviceMap() {
        List<Device> deviceList = getDeviceList();
        Map<String, Device> map = new HashMap<>();
        // Reads the owner once before the loop, so every device is compared against the same id.
        // This throws if info or its owner is null.
        String userId = getInfo().getOwner().getUserId();
        deviceList.forEach(device -> {
            if (UpBaseHelper.equals(userId, device.getInfo().ownerId())) {
                map.put(device.deviceId(), device);
            }
        });
        return map;
    }

    /**
     * Builds no list of its own. It returns whatever the store yields for a FamilyIdFilter on this
     * family's id.
     */
    @Override
    public List<Device> getDeviceList() {
        return this.userDomainStore.getDeviceList(new DeviceFilter.FamilyIdFilter(this.familyId()));
    }

    /**
     * Answers from the store's cached FloorInfo when it can, and otherwise runs the refresh
     * operator, which is expected to fetch and deliver the rooms itself.
     */
    @Override
    public void refreshRoomList(boolean force, String floorId, UpBaseCallback<List<Room>> callback) {
        String currentFamilyId = this.familyId();
        FloorInfo floorById = this.userDomainStore.getFloorById(currentFamilyId, floorId);
        // Serve cached rooms unless a refresh is forced or nothing is cached yet
        if (force || floorById == null || floorById.getRooms() == null) {
            // This and the two refresh-info methods use operateCheckArgs, while every other action
            // here uses operate.
            RefreshRoomListOp.Args args = new RefreshRoomListOp.Args(this.familyId(), floorId);
            OperatorManager.operateCheckArgs(this.opManager, "op-refresh_room_list", args, callback);
        } else {
            // Wraps the cached room list in a SUCCESS result with no extra data or message. The
            // callback then gets the same rooms the store holds, without any network round trip.
            UpListResult result =
                    new UpListResult(UpBaseCode.SUCCESS, floorById.getRooms(), null, null);
            if (callback != null)
                callback.onResult(result);

        }
    }

    /**
     * Runs the same operator key with the same Args as requestFamilyInfo. The two differ only in
     * the callback's declared result type.
     */
    @Override
    public void refreshFamilyInfo(UpBaseCallback<String> callback) {
        RefreshFamilyInfoOp.Args args = new RefreshFamilyInfoOp.Args(this.familyId());
        OperatorManager.operateCheckArgs(this.opManager, "op-refresh_family_info", args, callback);
    }

    /**
     * Shares op-refresh_family_info with refreshFamilyInfo but declares a Family callback, so the
     * operator decides what value reaches the caller.
     */
    @Override
    public void requestFamilyInfo(UpBaseCallback<Family> callback) {
        RefreshFamilyInfoOp.Args args = new RefreshFamilyInfoOp.Args(this.familyId());
        OperatorManager.operateCheckArgs(this.opManager, "op-refresh_family_info", args, callback);
    }

    /**
     * Needs a non-blank room name and floor id in the caller's arg map. The whole RoomArgs object
     * is then wrapped together with this family's id.
     */
    @Override
    public void createRoom(RoomArgs args, UpBaseCallback<String> callback) {
        if (args == null) {
            if (callback != null) {
                callback.onResult(
                        new UpBaseResult(
                                UpBaseCode.INVALID,
                                null,
                                null,
                                "创建房间参数不能为NULL"));
                return;
            }
        }
        // The room name and floor id are read from the arg map by key.
        if (UpBaseHelper.isBlank(args.getArgMap().get("arg-room-name"))
                || UpBaseHelper.isBlank(args.getArgMap().get("arg-room-floor-id"))) {
            if (callback != null) {
                callback.onResult(
                        new UpBaseResult(
                                UpBaseCode.INVALID,
                                null,
                                null,
                                "创建房间参数中房间名称，楼层ID不能为NULL或者空字符串"));
                return;
            }
        }
        // The caller's RoomArgs goes to the operator unchanged, so any other keys in its arg map
        // travel with it.
        CreateRoomByInfoOp.Args opArgs = new CreateRoomByInfoOp.Args(this.familyId(), args);
        OperatorManager.operate(this.opManager, "op-create_room_by_info", opArgs, callback);
    }


    /**
     * Only the room's id is sent to the operator. A blank id is rejected before dispatch.
     */
    @Override
    public void deleteRoom(Room room, UpBaseCallback<String> callback) {
        if (room == null) {
            if (callback != null) {
                callback.onResult(
                        new UpBaseResult(
                                UpBaseCode.INVALID,
                                null,
                                null,
                                "删除房间参数不能为NULL"));
                return;
            }
        }
        if (UpBaseHelper.isBlank(room.getId())) {
            if (callback != null) {
                callback.onResult(
                        new UpBaseResult(
                                UpBaseCode.INVALID,
                                null,
                                null,
                                "删除房间参数中房间ID不能为NULL或者空字符串"));
                return;
            }
        }
        DeleteRoomByIdOp.Args args = new DeleteRoomByIdOp.Args(this.familyId(), room.getId());
        OperatorManager.operate(this.opManager, "op-delete_room_by_id", args, callback);
    }


    /**
     * Sends the room id, new name and the id of the floor the room sits on. The floor is not taken
     * from the caller; it is found in the store.
     */
    @Override
    public void editRoomName(Room room, String newName, UpBaseCallback<String> callback) {
        if (room == null) {
            if (callback != null) {
                callback.onResult(
                        new UpBaseResult(
                                UpBaseCode.INVALID,
                                null,
                                null,
                                "编辑房间名称参数不能为NULL"));
                return;
            }
        }
        if (UpBaseHelper.isBlank(room.getId()) || UpBaseHelper.isBlank(newName)) {
            if (callback != null) {
                callback.onResult(
                        new UpBaseResult(
                                UpBaseCode.INVALID,
                                null,
                                null,
                                "编辑房间名称参数中房间ID、房间名称不能为NULL或者空字符串"));
                return;
            }
        }

        // A lookup that finds no floor, for example for a room not yet loaded into the store, is
        // treated as invalid input.
        FloorInfo floorByRoomId = userDomainStore.getFloorByRoomId(familyId(), room.getId());
        if (floorByRoomId==null){
            if (callback!=null) {
                callback.onResult(
                        new UpBaseResult(
                                UpBaseCode.INVALID,
                                null,
                                null,
                                "编辑房间名称中楼层不存在"));
            }
            // Unlike most guards here, this return sits outside the callback check, so the op is
            // skipped even when callback is null.
            return;
        }
        EditRoomNameOp.Args args =
                new EditRoomNameOp.Args(this.familyId(), room.getId(), newName, floorByRoomId.getFloorId());
        OperatorManager.operate(this.opManager, "op-edit_room_name", args, callback);
    }


    /**
     * Only checks that the phone number is not blank. Its format is left to the operator.
     */
    @Override
    public void adminInviteMember(String phone, UpBaseCallback<String> callback) {
        if (UpBaseHelper.isBlank(phone)) {
            if (callback != null) {
                callback.onResult(
                        new UpBaseResult(
                                UpBaseCode.INVALID,
                                null,
                                null,
                                "管理员邀请成员参数中手机号码不能为NULL或者空字符串"));
                return;
            }
        }
        InviteFamilyMemberOp.Args args = new InviteFamilyMemberOp.Args(this.familyId(), phone);
        OperatorManager.operate(this.opManager, "op-invite_family_member", args, callback);
    }


    /**
     * Removes a member by the UC user id found in its MemberInfo, so both the member and its
     * MemberInfo must be present.
     */
    @Override
    public void adminDeleteMember(FamilyMember member, UpBaseCallback<String> callback) {
        if (member == null || member.getMemberInfo() == null) {
            if (callback != null) {
                callback.onResult(
                        new UpBaseResult(
                                UpBaseCode.INVALID,
                                null,
                                null,
                                "管理员删除成员参数不能为NULL"));
                return;
            }
        }
        // A member whose MemberInfo has a blank UC user id is rejected, because that id is the
        // only identifier sent.
        if (UpBaseHelper.isBlank(member.getMemberInfo().getUcUserId())) {
            if (callback != null) {
                callback.onResult(
                        new UpBaseResult(
                                UpBaseCode.INVALID,
                                null,
                                null,
                                "管理员删除成员参数中用户ID不能为NULL或者空字符串"));
                return;
            }
        }
        RemoveFamilyMemberOp.Args args =
                new RemoveFamilyMemberOp.Args(this.familyId(), member.getMemberInfo().getUcUserId());
        OperatorManager.operate(this.opManager, "op-remove_family_member", args, callback);
    }


    /**
     * Rejects a null or empty list. It validates exactly like removeDevices and differs only in
     * the op key it dispatches.
     */
    @Override
    public void unbindDevices(List<Device> deviceList, UpBaseCallback<DeviceList> callback) {
        if (deviceList == null || deviceList.size() == 0) {
            if (callback != null) {
                callback.onResult(
                        new UpBaseResult(
                                UpBaseCode.INVALID,
                                null,
                                null,
                                "移除设备参数不能为NULL"));
                return;
            }
        }

        UnbindDevicesFromFamilyOp.Args args = new UnbindDevicesFromFamilyOp.Args(this.familyId(), deviceList);
        OperatorManager.operate(this.opManager, "op-unbind_devices_from_family", args, callback);
    }


    /**
     * Has the same checks as unbindDevices but dispatches op-remove_devices_from_family. Which
     * backend action each key maps to is decided by the operators.
     */
    @Override
    public void removeDevices(List<Device> deviceList, UpBaseCallback<DeviceList> callback) {
        if (deviceList == null || deviceList.size() == 0) {
            if (callback != null) {
                callback.onResult(
                        new UpBaseResult(
                                UpBaseCode.INVALID,
                                null,
                                null,
                                "移除设备参数不能为NULL"));
                return;
            }
        }

        RemoveDevicesFromFamilyOp.Args args = new RemoveDevicesFromFamilyOp.Args(this.familyId(), deviceList);
        OperatorManager.operate(this.opManager, "op-remove_devices_from_family", args, callback);
    }


    /**
     * Checks that the room is present but not its id. Validating the room's contents is left to
     * MoveDevicesToRoomOp.
     */
    @Override
    public void moveDevicesToRoom(Room room, List<Device> deviceList,
                                  UpBaseCallback<DeviceList> callback) {
        if (room == null || deviceList == null || deviceList.size() == 0) {
            if (callback != null) {
                callback.onResult(
                        new UpBaseResult(
                                UpBaseCode.INVALID,
                                null,
                                null,
                                "移动设备到房间参数不能为NULL"));
                return;
            }
        }
        MoveDevicesToRoomOp.Args args = new MoveDevicesToRoomOp.Args(this.familyId(), room, deviceList);
        OperatorManager.operate(this.opManager, "op-move_devices_to_room", args, callback);
    }


    /**
     * Moves devices from this family to toFamily. Both ids travel in the Args, so the target
     * family must already have a non-blank id.
     */
    @Override
    public void moveDevicesToFamily(Family toFamily,
                                    List<Device> deviceList,
                                    UpBaseCallback<DeviceList> callback) {

        if (toFamily == null || deviceList == null || deviceList.size() == 0) {
            if (callback != null) {
                callback.onResult(
                        new UpBaseResult(
                                UpBaseCode.INVALID,
                                null,
                                null,
                                "移动设备到家庭参数不能为NULL"));
                return;
            }
        }
        // The target id is checked separately, because a Family object can exist before its info,
        // and so its id, has been set.
        if (UpBaseHelper.isBlank(toFamily.familyId())) {
            if (callback != null) {
                callback.onResult(
                        new UpBaseResult(
                                UpBaseCode.INVALID,
                                null,
                                null,
                                "移动设备到家庭参数中家庭ID不能为NULL或者空字符串"));
                return;
            }
        }

        // The Args take the target family id first and this (source) family id second; swapping
        // them would reverse the move.
        MoveDevicesToFamilyOp.Args args =
                new MoveDevicesToFamilyOp.Args(toFamily.familyId(), this.familyId(), deviceList);
        OperatorManager.operate(this.opManager, "op-move_devices_to_family", args, callback);
    }


    /**
     * The admin must name a successor when leaving. Only its non-blank user id is checked here,
     * not whether it belongs to a member.
     */
    @Override
    public void exitFamilyAsAdmin(String newAdminUserId, UpBaseCallback<String> callback) {
        if (UpBaseHelper.isBlank(newAdminUserId)) {
            if (callback != null) {
                callback.onResult(
                        new UpBaseResult(
                                UpBaseCode.INVALID,
                                null,
                                null,
                                "管理员退出家庭参数中指定新管理员的用户ID不能为NULL或者空字符串"));
                return;
            }
        }
        ExitFamilyAsAdminOp.Args args = new ExitFamilyAsAdminOp.Args(this.familyId(), newAdminUserId);
        OperatorManager.operate(this.opManager, "op-exit_family_as_admin", args, callback);
    }


    /**
     * Has no inputs to validate. The operator receives only this family's id.
     */
    @Override
    public void exitFamilyAsMember(UpBaseCallback<String> callback) {
        ExitFamilyAsMemberOp.Args args = new ExitFamilyAsMemberOp.Args(this.familyId());
        OperatorManager.operate(this.opManager, "op-exit_family_as_member", args, callback);
    }


    /**
     * Has no validation step; the family id alone identifies what the operator deletes.
     */
    @Override
    public void deleteFamilyAsAdmin(UpBaseCallback<String> callback) {
        DeleteFamilyAsAdminOp.Args args = new DeleteFamilyAsAdminOp.Args(this.familyId());
        OperatorManager.operate(this.opManager, "op-delete_family_as_admin", args, callback);
    }


    /**
     * Works on the family id stored inside args rather than on this.familyId(), so the family that
     * gets edited is whichever one args names.
     */
    @Override
    public void editFamilyInfo(FamilyInfoArgs args, UpBaseCallback<String> callback) {
        if (args == null) {
            if (callback != null) {
                callback.onResult(
                        new UpBaseResult(
                                UpBaseCode.INVALID,
                                null,
                                null,
                                "编辑家庭信息参数不能为NULL"));
                return;
            }
        }

        // Only the family id and the family name key are checked. Other keys in the arg map are
        // passed on unvalidated.
        if (UpBaseHelper.isBlank(args.getFamilyId()) || UpBaseHelper.isBlank(args.getArgMap().get("arg-family-name"))) {
            if (callback != null) {
                callback.onResult(
                        new UpBaseResult(
                                UpBaseCode.INVALID,
                                null,
                                null,
                                "编辑家庭信息参数中家庭ID、家庭位置、城市编码、经纬度不能为NULL或者空字符串"));
                return;
            }
        }

        // args goes to the operator as is, with no Args wrapper and no id from this family.
        OperatorManager.operate(this.opManager, "op-edit_family_info", args, callback);
    }


    /**
     * Only the new admin's user id is validated. Whether that user is a member is left to the
     * operator.
     */
    @Override
    public void changeFamilyAdmin(String newAdminUserId, UpBaseCallback<String> callback) {
        if (UpBaseHelper.isBlank(newAdminUserId)) {
            if (callback != null) {
                callback.onResult(
                        new UpBaseResult(
                                UpBaseCode.INVALID,
                                null,
                                null,
                                "修改家庭管理员参数中用户ID不能为NULL或者空字符串"));
                return;
            }
        }
        ChangeFamilyAdminOp.Args args = new ChangeFamilyAdminOp.Args(this.familyId(), newAdminUserId);
        OperatorManager.operate(this.opManager, "op-change_family_admin", args, callback);
    }


    /**
     * Of the floor's arg map, only the floor order key is required here.
     */
    @Override
    public void createFloor(FloorArgs args, UpBaseCallback<String> callback) {
        if (args == null) {
            if (callback != null) {
                callback.onResult(
                        new UpBaseResult(
                                UpBaseCode.INVALID,
                                null,
                                null,
                                "创建楼层信息参数不能为NULL"));
                return;
            }
        }

        if (UpBaseHelper.isBlank(args.getArgMap().get("arg-floor-order-id"))) {
            callback.onResult(
                    new UpBaseResult(
                            UpBaseCode.INVALID,
                            null,
                            null,
                            "创建楼层信息参数中楼层次序不能为NULL或者空字符串"));
            return;
        }

        // Wraps the caller's FloorArgs with this family's id, so every key in its arg map reaches
        // the operator.
        CreateFloorOp.Args opArgs = new CreateFloorOp.Args(this.familyId(), args);
        OperatorManager.operate(this.opManager, "op-create_floor", opArgs, callback);
    }


    /**
     * Rejects a blank floor id before dispatch. The operator gets the family id and floor id.
     */
    @Override
    public void deleteFloor(String floorId, UpBaseCallback<String> callback) {
        if (UpBaseHelper.isBlank(floorId)) {
            if (callback != null) {
                callback.onResult(
                        new UpBaseResult(
                                UpBaseCode.INVALID,
                                null,
                                null,
                                "删除楼层参数中楼层ID不能为NULL或者空字符串"));
                return;
            }
        }
        DeleteFloorOp.Args args = new DeleteFloorOp.Args(this.familyId(), floorId);
        OperatorManager.operate(this.opManager, "op-delete_floor", args, callback);
    }


    /**
     * Takes the floor id from args.getFloorId() rather than from the arg map, unlike the keys
     * checked in createFloor.
     */
    @Override
    public void editFloor(FloorArgs args, UpBaseCallback<String> callback) {

        if (args == null) {
            if (callback != null) {
                callback.onResult(
                        new UpBaseResult(
                                UpBaseCode.INVALID,
                                null,
                                null,
                                "编辑楼层信息参数不能为NULL"));
                return;
            }
        }

        if (UpBaseHelper.isBlank(args.getFloorId())) {
            callback.onResult(
                    new UpBaseResult(
                            UpBaseCode.INVALID,
                            null,
                            null,
                            "编辑楼层信息参数中楼层ID不能为NULL或者空字符串"));
            return;
        }

        // Adds this family's id around the caller's FloorArgs. The floor being edited is still the
        // one named by args.
        EditFloorOp.Args opArgs = new EditFloorOp.Args(this.familyId(), args);
        OperatorManager.operate(this.opManager, "op-edit_floor", opArgs, callback);
    }

    /**
     * Has no validation step. The operator looks up the first member to join for this family id.
     */
    @Override
    public void queryFirstJoinMember(UpBaseCallback<FamilyMember> callback) {
        QueryFirstMemberOp.Args args = new QueryFirstMemberOp.Args(this.familyId());
        OperatorManager.operate(this.opManager, "op-query_first_member", args, callback);
    }

    /**
     * Both the virtual name and the nickname must be non-blank before AddVirtualMemberOp is built.
     */
    @Override
    public void addVirtualMember(final String virtualName, final String nickName, final UpBaseCallback<String> callback) {
        if (UpBaseHelper.isBlank(virtualName) || UpBaseHelper.isBlank(nickName)) {
            if (callback != null) {
                callback.onResult(
                        new UpBaseResult(
                                UpBaseCode.INVALID,
                                null,
                                null,
                                "虚拟用户加入家庭参数中的参数不能为null或者空字符串"));
                return;
            }
        }

        AddVirtualMemberOp.Args args = new AddVirtualMemberOp.Args(this.familyId(), virtualName, nickName);
        OperatorManager.operate(this.opManager, "op-add_virtual_member", args, callback);
    }

    /**
     * Unlike the other actions, this one sends the caller's own VirtualMemberArgs object to the
     * operator rather than a new Args.
     */
    @Override
    public void modifyVirtualMember(VirtualMemberArgs args, final UpBaseCallback<String> callback) {
        // Both values are read from the caller's arg map. args itself must be non-null.
        String id = args.getArgMap().get("arg-virtual-id");
        String name = args.getArgMap().get("arg-virtual-nick-name");
        if (UpBaseHelper.isBlank(id) || UpBaseHelper.isBlank(name)) {
            if (callback != null) {
                callback.onResult(
                        new UpBaseResult(
                                UpBaseCode.INVALID,
                                null,
                                null,
                                "编辑虚拟角色信息参数中的id和name不能为null或者空字符串"));
                return;
            }
        }

        // Overwrites any family id already present in the caller's args. Reusing the same args
        // object for another family therefore changes what an earlier call holds.
        args.setFamilyId(this.familyId());

        OperatorManager.operate(this.opManager, "op-modify_virtual_member", args, callback);
    }

    /**
     * Has the same checks as modifyVirtualMemberRole but dispatches the role change for ordinary
     * members under its own op key.
     */
    @Override
    public void modifyMemberRole(final String memberId, final String memberRole, final UpBaseCallback<String> callback) {
        if (UpBaseHelper.isBlank(memberId) || UpBaseHelper.isBlank(memberRole)) {
            if (callback != null) {
                callback.onResult(
                        new UpBaseResult(
                                UpBaseCode.INVALID,
                                null,
                                null,
                                "修改成员身份参数memberId和memberRole不能为null或者空字符串"));
                return;
            }
        }

        ModifyMemberRoleOp.Args args = new ModifyMemberRoleOp.Args(this.familyId(), memberId, memberRole);
        OperatorManager.operate(this.opManager, "op-modify_member_role", args, callback);
    }

    /**
     * Mirrors modifyMemberRole, but uses the virtual-member operator key.
     */
    @Override
    public void modifyVirtualMemberRole(final String memberId, final String memberRole, final UpBaseCallback<String> callback) {
        if (UpBaseHelper.isBlank(memberId) || UpBaseHelper.isBlank(memberRole)) {
            if (callback != null) {
                callback.onResult(
                        new UpBaseResult(
                                UpBaseCode.INVALID,
                                null,
                                null,
                                "修改虚拟成员身份参数memberId和memberRole不能为null或者空字符串"));
                return;
            }
        }

        ModifyVirtualMemberRoleOp.Args args = new ModifyVirtualMemberRoleOp.Args(this.familyId(), memberId, memberRole);
        OperatorManager.operate(this.opManager, "op-modify_virtual_member_role", args, callback);
    }

    /**
     * Passes the string "false" as the second Args value. Its meaning is defined by
     * GetGroupDevicesOp. This is also the only op key here that starts with "get-" rather than
     * "op-".
     */
    @Override
    public void getGroupDeviceList(final UpBaseCallback<List<Device>> callback) {
        // Boolean.FALSE.toString() always yields "false", so the flag is fixed for every call from
        // this method.
        GetGroupDevicesOp.Args args = new GetGroupDevicesOp.Args(this.familyId(), Boolean.FALSE.toString());
        OperatorManager.operate(this.opManager, "get-group_device_list", args, callback);
    }

    /**
     * The order of the rooms array is the order sent to the operator. An empty array or a blank
     * floor id is rejected.
     */
    @Override
    public void saveRoomsOrder(String[] rooms, String floorId, UpBaseCallback<String> callback) {
        // The return sits outside the callback check, so bad input stops dispatch even when no
        // callback is given.
        if (rooms == null || rooms.length == 0 || UpBaseHelper.isBlank(floorId)) {
            if (callback != null) {
                callback.onResult(
                        new UpBaseResult(
                                UpBaseCode.INVALID,
                                null,
                                null,
                                "保存房间参数，房间数组和楼层id不能为空"));
            }
            return;
        }

        // The Args constructor takes rooms, family id and then floor id, which differs from this
        // method's own parameter order.
        SaveRoomsOrderOp.Args args = new SaveRoomsOrderOp.Args(rooms, familyId(), floorId);
        OperatorManager.operate(this.opManager, "op-save-room-order", args, callback);
    }


    /**
     * Swaps the whole snapshot. familyId() and every store lookup then follow the new info's id.
     */
    public void setInfo(FamilyInfo info) {
        this.info = info;
    }

    /**
     * Writes the list into the store under this family and floor. A later non-forced
     * refreshRoomList for that floor can then answer from it instead of running the operator.
     */
    public void setRoomList(String floorId, List<Room> roomList) {
        this.userDomainStore.updateRoomList(this.familyId(), floorId, roomList);
    }

    /**
     * Reads info directly, so printing a family before setInfo throws NullPointerException.
     */
    @Override
    public String toString() {
        return "CacheFamily{" + "familyId=" + info.getFamilyId() + '}';
    }

}
