/*
 * Maps string keys to factories that build operator objects bound to one user-domain provider, and
 * hands out operators by reusing a live one or building a new one. The constructor fills the
 * factory map once. search first scans the live set for an operator with the same key that can
 * still take callbacks, and otherwise builds one from the map, gives it the provider's scheduler
 * and records it in the live set. The static operate helpers chain search, setArgs, appendCallback
 * and operate, so a caller whose key matches a live operator adds its callback to that operator
 * instead of starting a separate one. removeOperator drops one entry; clearOperators disposes
 * every live operator and empties the set.
 */
package com.galdarix.uhome.uplus.foundation.operator;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.operator.authdata.LogInOp;
import com.galdarix.uhome.uplus.foundation.operator.authdata.LogoutOp;
import com.galdarix.uhome.uplus.foundation.operator.authdata.PlannedRefreshAuthDataOp;
import com.galdarix.uhome.uplus.foundation.operator.authdata.RefreshTokenOp;
import com.galdarix.uhome.uplus.foundation.operator.authdata.RefreshUserOp;
import com.galdarix.uhome.uplus.foundation.operator.authdata.SingleClientCheckOp;
import com.galdarix.uhome.uplus.foundation.operator.device.GetGroupDevicesOp;
import com.galdarix.uhome.uplus.foundation.operator.device.ModifyDeviceNameOp;
import com.galdarix.uhome.uplus.foundation.operator.device.RefreshDeviceListOp;
import com.galdarix.uhome.uplus.foundation.operator.device.UpdateAndCheckDeviceNameOp;
import com.galdarix.uhome.uplus.foundation.operator.family.AddVirtualMemberOp;
import com.galdarix.uhome.uplus.foundation.operator.family.ChangeFamilyAdminOp;
import com.galdarix.uhome.uplus.foundation.operator.family.CreateFamilyOp;
import com.galdarix.uhome.uplus.foundation.operator.family.CreateFloorOp;
import com.galdarix.uhome.uplus.foundation.operator.family.CreateRoomByInfoOp;
import com.galdarix.uhome.uplus.foundation.operator.family.DeleteFamilyAsAdminOp;
import com.galdarix.uhome.uplus.foundation.operator.family.DeleteFloorOp;
import com.galdarix.uhome.uplus.foundation.operator.family.DeleteRoomByIdOp;
import com.galdarix.uhome.uplus.foundation.operator.family.EditFamilyInfoOp;
import com.galdarix.uhome.uplus.foundation.operator.family.EditFloorOp;
import com.galdarix.uhome.uplus.foundation.operator.family.EditRoomNameOp;
import com.galdarix.uhome.uplus.foundation.operator.family.ExitFamilyAsAdminOp;
import com.galdarix.uhome.uplus.foundation.operator.family.ExitFamilyAsMemberOp;
import com.galdarix.uhome.uplus.foundation.operator.family.InviteFamilyMemberOp;
import com.galdarix.uhome.uplus.foundation.operator.family.ModifyMemberRoleOp;
import com.galdarix.uhome.uplus.foundation.operator.family.ModifyVirtualMemberOp;
import com.galdarix.uhome.uplus.foundation.operator.family.ModifyVirtualMemberRoleOp;
import com.galdarix.uhome.uplus.foundation.operator.family.MoveDevicesToFamilyOp;
import com.galdarix.uhome.uplus.foundation.operator.family.MoveDevicesToRoomOp;
import com.galdarix.uhome.uplus.foundation.operator.family.QueryFirstMemberOp;
import com.galdarix.uhome.uplus.foundation.operator.family.RefreshAllFamilyDetailOp;
import com.galdarix.uhome.uplus.foundation.operator.family.RefreshFamilyInfoOp;
import com.galdarix.uhome.uplus.foundation.operator.family.RefreshFamilyListOp;
import com.galdarix.uhome.uplus.foundation.operator.family.RefreshRoomListOp;
import com.galdarix.uhome.uplus.foundation.operator.family.RemoveDevicesFromFamilyOp;
import com.galdarix.uhome.uplus.foundation.operator.family.RemoveFamilyMemberOp;
import com.galdarix.uhome.uplus.foundation.operator.family.ReplyJoinFamilyOp;
import com.galdarix.uhome.uplus.foundation.operator.family.ReplyToFamilyInvitationOp;
import com.galdarix.uhome.uplus.foundation.operator.family.SetCurrentFamilyOp;
import com.galdarix.uhome.uplus.foundation.operator.family.UnbindDevicesFromFamilyOp;
import com.galdarix.uhome.uplus.foundation.operator.family.room.SaveRoomsOrderOp;
import com.galdarix.uhome.uplus.foundation.operator.user.CancelQrLoginOp;
import com.galdarix.uhome.uplus.foundation.operator.user.ChangePasswordOp;
import com.galdarix.uhome.uplus.foundation.operator.user.ConfirmQrLoginOp;
import com.galdarix.uhome.uplus.foundation.operator.user.ConfirmQrScanOp;
import com.galdarix.uhome.uplus.foundation.operator.user.CreateAddressOp;
import com.galdarix.uhome.uplus.foundation.operator.user.DeleteAddressByIdOp;
import com.galdarix.uhome.uplus.foundation.operator.user.ModifyAddressOp;
import com.galdarix.uhome.uplus.foundation.operator.user.ModifyUserInfoOp;
import com.galdarix.uhome.uplus.foundation.operator.user.QrLoginOp;
import com.galdarix.uhome.uplus.foundation.operator.user.SearchAddressListOp;
import com.galdarix.uhome.uplus.foundation.operator.user.SearchLoginLogsOp;
import com.galdarix.uhome.uplus.foundation.operator.user.SearchTerminalListOp;
import com.galdarix.uhome.uplus.foundation.operator.user.SearchUserInfoOp;
import com.galdarix.uhome.uplus.foundation.operator.user.SearchWorkOrdersOp;
import com.galdarix.uhome.uplus.foundation.operator.user.UhomeUserInfoOp;
import com.galdarix.uhome.uplus.foundation.operator.user.UploadAvatarOp;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class OperatorManager {

    /**
     * Key to factory, filled only by the init methods called from the constructor. A second put
     * with the same key would replace the first factory; no key repeats in the code below. Every
     * factory ignores its argument and returns a new operator on each call.
     */
    private final Map<String, OperatorCreator> creatorMap = new ConcurrentHashMap<>();
    /**
     * Operators that search has handed out and that have not been removed. CopyOnWriteArraySet
     * lets search and clearOperators iterate over a snapshot while removeOperator runs on another
     * thread. Iteration follows insertion order, so the oldest matching operator is found first.
     */
    private final Set<Operator<?>> operators = new CopyOnWriteArraySet<>();

    /**
     * Passed to every operator built here, and the source of the scheduler that search attaches to
     * each new operator.
     */
    private final UpUserDomainProvider userDomainProvider;
    /**
     * The field is assigned before the init calls. Each lambda reads it through this when a
     * factory runs, so it is set before any factory can be called. Registration order between the
     * groups has no effect, because the groups share no key.
     */
    public OperatorManager(UpUserDomainProvider userDomainProvider){
        this.userDomainProvider = userDomainProvider;
        this.initAuthOps();
        this.initUserOps();
        this.initFamilyOps();
        this.initDeviceOps();
    }

    /**
     * Registers the login, logout, token-refresh and user-refresh operators. Each lambda builds a
     * fresh operator per call, so reuse comes only from the live set in search, never from the
     * map.
     */
    private void initAuthOps(){
        OperatorCreator refreshTokenOpCreator = args -> new RefreshTokenOp(this.userDomainProvider); //token刷新
        creatorMap.put("op-refresh_token", refreshTokenOpCreator);

        OperatorCreator logInOpCreator = args -> new LogInOp(this.userDomainProvider);    //登录
        creatorMap.put("op-log_in", logInOpCreator);

        OperatorCreator logOutOpCreator = args -> new LogoutOp(this.userDomainProvider);   //注销
        creatorMap.put("op-log_out", logOutOpCreator);

        OperatorCreator plannedRefreshAuthDataOpCreator = args -> new PlannedRefreshAuthDataOp(this.userDomainProvider);
        creatorMap.put("op-planned_refresh_auth_data", plannedRefreshAuthDataOpCreator); //定时刷新token

        OperatorCreator singleClientCheckOpCreator = args -> new SingleClientCheckOp(this.userDomainProvider);
        creatorMap.put("op-single_client_check", singleClientCheckOpCreator); //单点检测

        OperatorCreator refreshUserOpCreator = args -> new RefreshUserOp(this.userDomainProvider);
        creatorMap.put("op-refresh_user", refreshUserOpCreator); //刷新用户信息

        // The key reads "use_info", not "user_info". Callers must pass it exactly as written, or
        // search returns null.
        OperatorCreator uhomeUserInfoOpCreator = args -> new UhomeUserInfoOp(this.userDomainProvider);
        creatorMap.put("op-uhome_search_use_info", uhomeUserInfoOpCreator); //用户信息
    }

    /**
     * Registers the user-profile, QR-login, address, log and avatar operators. The keys must match
     * the strings callers pass to search, character for character.
     */
    private void initUserOps() {
        OperatorCreator searchUserInfoOpCreator = args -> new SearchUserInfoOp(this.userDomainProvider);
        creatorMap.put("op-search_user_info", searchUserInfoOpCreator);

        OperatorCreator searchTerminalListOpCreator = args -> new SearchTerminalListOp(this.userDomainProvider);
        creatorMap.put("op-search_terminal_list", searchTerminalListOpCreator);

        OperatorCreator cancelQrLoginOpCreator = args -> new CancelQrLoginOp(this.userDomainProvider);
        creatorMap.put("op-cancel_qr_login", cancelQrLoginOpCreator);

        OperatorCreator changePasswordOpCreator = args -> new ChangePasswordOp(this.userDomainProvider);
        creatorMap.put("op-change_password", changePasswordOpCreator);

        OperatorCreator confirmQrLoginOpCreator = args -> new ConfirmQrLoginOp(this.userDomainProvider);
        creatorMap.put("op-confirm_qr_login", confirmQrLoginOpCreator);

        OperatorCreator confirmQrScanOpCreator = args -> new ConfirmQrScanOp(this.userDomainProvider);
        creatorMap.put("op-confirm_qr_scan", confirmQrScanOpCreator);

        OperatorCreator qrLoginOpCreator = args -> new QrLoginOp(this.userDomainProvider);
        creatorMap.put("op-qr_login", qrLoginOpCreator);

        OperatorCreator createAddressOpCreator = args -> new CreateAddressOp(this.userDomainProvider);
        creatorMap.put("op-create_address", createAddressOpCreator);

        OperatorCreator deleteAddressOpCreator = args -> new DeleteAddressByIdOp(this.userDomainProvider);
        creatorMap.put("op-delete_address_by_id", deleteAddressOpCreator);

        OperatorCreator searchAddressListOpCreator = args -> new SearchAddressListOp(this.userDomainProvider);
        creatorMap.put("op-search_address_list", searchAddressListOpCreator);

        OperatorCreator modifyAddressOpCreator = args -> new ModifyAddressOp(this.userDomainProvider);
        creatorMap.put("op-modify_address", modifyAddressOpCreator);

        // The key is "op-modify_use_info" even though the class is ModifyUserInfoOp. The lookup is
        // by exact string, so a caller using "user" finds nothing.
        OperatorCreator modifyUseInfoOpCreator = args -> new ModifyUserInfoOp(this.userDomainProvider);
        creatorMap.put("op-modify_use_info", modifyUseInfoOpCreator);

        OperatorCreator searchLoginLogOpCreator = args -> new SearchLoginLogsOp(this.userDomainProvider);
        creatorMap.put("op-search_login_logs", searchLoginLogOpCreator);

        OperatorCreator searchWorkOrdersOpCreator = args -> new SearchWorkOrdersOp(this.userDomainProvider);
        creatorMap.put("op-search_work_orders", searchWorkOrdersOpCreator);

        OperatorCreator uploadAvatarOpCreator = args -> new UploadAvatarOp(this.userDomainProvider);
        creatorMap.put("op-upload_avatar", uploadAvatarOpCreator);
    }

    /**
     * Registers the family, room, floor, member and family-device operators, then calls
     * initRoomsOps. Room-order saving is therefore available whenever the family group is.
     */
    private void initFamilyOps(){
        OperatorCreator changeFamilyAdminOpCreator = args -> new ChangeFamilyAdminOp(this.userDomainProvider);
        creatorMap.put("op-change_family_admin", changeFamilyAdminOpCreator); // 转让家庭

        OperatorCreator createFamilyOpCreator = args -> new CreateFamilyOp(this.userDomainProvider);
        creatorMap.put("op-create_family", createFamilyOpCreator); // 创建家庭

        OperatorCreator createRoomOpCreator = args -> new CreateRoomByInfoOp(this.userDomainProvider);
        creatorMap.put("op-create_room_by_info", createRoomOpCreator); // 创建房间

        OperatorCreator deleteRoomOpCreator = args -> new DeleteRoomByIdOp(this.userDomainProvider);
        creatorMap.put("op-delete_room_by_id", deleteRoomOpCreator); // 删除房间

        OperatorCreator deleteFamilyOpCreator = args -> new DeleteFamilyAsAdminOp(this.userDomainProvider);
        creatorMap.put("op-delete_family_as_admin", deleteFamilyOpCreator); // 删除家庭

        OperatorCreator editFamilyInfoOpCreator = args -> new EditFamilyInfoOp(this.userDomainProvider);
        creatorMap.put("op-edit_family_info", editFamilyInfoOpCreator); // 编辑家庭信息

        OperatorCreator editRoomNameOpCreator = args -> new EditRoomNameOp(this.userDomainProvider);
        creatorMap.put("op-edit_room_name", editRoomNameOpCreator); // 编辑房间名称

        OperatorCreator unbindDeviceOpCreator = args -> new UnbindDevicesFromFamilyOp(this.userDomainProvider);
        creatorMap.put("op-unbind_devices_from_family", unbindDeviceOpCreator); // 解绑设备

        OperatorCreator removeDeviceOpCreator = args -> new RemoveDevicesFromFamilyOp(this.userDomainProvider);
        creatorMap.put("op-remove_devices_from_family", removeDeviceOpCreator); // 移除设备

        OperatorCreator moveDevicesToRoomOpCreator = args -> new MoveDevicesToRoomOp(this.userDomainProvider);
        creatorMap.put("op-move_devices_to_room", moveDevicesToRoomOpCreator); // 移动设备到房间

        OperatorCreator moveDevicesToFamilyOpCreator = args -> new MoveDevicesToFamilyOp(this.userDomainProvider);
        creatorMap.put("op-move_devices_to_family", moveDevicesToFamilyOpCreator); // 移动设备到家庭

        OperatorCreator exitFamilyAsAdminOpCreator = args -> new ExitFamilyAsAdminOp(this.userDomainProvider);
        creatorMap.put("op-exit_family_as_admin", exitFamilyAsAdminOpCreator); // 管理员退出

        OperatorCreator exitFamilyAsMemberOpCreator = args -> new ExitFamilyAsMemberOp(this.userDomainProvider);
        creatorMap.put("op-exit_family_as_member", exitFamilyAsMemberOpCreator); // 成员退出

        OperatorCreator inviteFamilyMemberOpCreator = args -> new InviteFamilyMemberOp(this.userDomainProvider);
        creatorMap.put("op-invite_family_member", inviteFamilyMemberOpCreator);

        OperatorCreator replyJoinFamilyOpCreator = args -> new ReplyJoinFamilyOp(this.userDomainProvider);
        creatorMap.put("op-reply_join_family", replyJoinFamilyOpCreator);

        OperatorCreator refreshFamilyInfoOpCreator = args -> new RefreshFamilyInfoOp(this.userDomainProvider);
        creatorMap.put("op-refresh_family_info", refreshFamilyInfoOpCreator);

        OperatorCreator refreshFamilyListOpCreator = args -> new RefreshFamilyListOp(this.userDomainProvider);
        creatorMap.put("op-refresh_family_list", refreshFamilyListOpCreator);

        OperatorCreator refreshRoomListOpCreator = args -> new RefreshRoomListOp(this.userDomainProvider);
        creatorMap.put("op-refresh_room_list", refreshRoomListOpCreator);

        OperatorCreator removeFamilyMemberOpCreator = args -> new RemoveFamilyMemberOp(this.userDomainProvider);
        creatorMap.put("op-remove_family_member", removeFamilyMemberOpCreator);

        OperatorCreator replyToFamilyInvitationOpCreator = args -> new ReplyToFamilyInvitationOp(this.userDomainProvider);
        creatorMap.put("op-reply_to_family_invitation", replyToFamilyInvitationOpCreator);

        OperatorCreator setCurrentFamilyOpCreator = args -> new SetCurrentFamilyOp(this.userDomainProvider);
        creatorMap.put("op-set_current_family", setCurrentFamilyOpCreator);

        OperatorCreator refreshAllFamilyDetailOpCreator = args -> new RefreshAllFamilyDetailOp(this.userDomainProvider);
        creatorMap.put("op-refresh_all_family_detail", refreshAllFamilyDetailOpCreator);

        OperatorCreator createFloorOpCreator = args -> new CreateFloorOp(this.userDomainProvider);
        creatorMap.put("op-create_floor", createFloorOpCreator);

        OperatorCreator deleteFloorOpCreator = args -> new DeleteFloorOp(this.userDomainProvider);
        creatorMap.put("op-delete_floor", deleteFloorOpCreator);

        OperatorCreator editFloorOpCreator = args -> new EditFloorOp(this.userDomainProvider);
        creatorMap.put("op-edit_floor", editFloorOpCreator);

        OperatorCreator queryFirstMemberOpCreator = args -> new QueryFirstMemberOp(this.userDomainProvider);
        creatorMap.put("op-query_first_member", queryFirstMemberOpCreator);

        OperatorCreator addVirtualMemberOpCreator = args -> new AddVirtualMemberOp(this.userDomainProvider);
        creatorMap.put("op-add_virtual_member", addVirtualMemberOpCreator);

        OperatorCreator modifyVirtualMemberOpCreator = args -> new ModifyVirtualMemberOp(this.userDomainProvider);
        creatorMap.put("op-modify_virtual_member", modifyVirtualMemberOpCreator);

        OperatorCreator modifyMemberRoleOpCreator = args -> new ModifyMemberRoleOp(this.userDomainProvider);
        creatorMap.put("op-modify_member_role", modifyMemberRoleOpCreator);

        OperatorCreator modifyVirtualMemberRoleOpCreator = args -> new ModifyVirtualMemberRoleOp(this.userDomainProvider);
        creatorMap.put("op-modify_virtual_member_role", modifyVirtualMemberRoleOpCreator);

        // Runs last in the family group. Its single key does not clash with any family key, so
        // this position changes nothing.
        this.initRoomsOps();
    }

    /**
     * This key uses hyphens throughout ("op-save-room-order"), unlike the underscore style
     * elsewhere. Callers must match this spelling.
     */
    private void initRoomsOps(){
        OperatorCreator saveRoomsOrderOpCreator = args -> new SaveRoomsOrderOp(this.userDomainProvider);
        creatorMap.put("op-save-room-order", saveRoomsOrderOpCreator);
    }

    /**
     * Registers the device-name and device-list operators. The group-device key starts with
     * "get-", not "op-". Any caller that builds keys from a prefix would miss it.
     */
    private void initDeviceOps(){
        OperatorCreator modifyDeviceNameOpCreator = args -> new ModifyDeviceNameOp(this.userDomainProvider);
        creatorMap.put("op-modify_device_name", modifyDeviceNameOpCreator);

        OperatorCreator updateAndCheckDeviceNameOpCreator = args -> new UpdateAndCheckDeviceNameOp(this.userDomainProvider);
        creatorMap.put("op-update_and_check_device_name", updateAndCheckDeviceNameOpCreator);

        OperatorCreator refreshDeviceListOpCreator = args -> new RefreshDeviceListOp(this.userDomainProvider);
        creatorMap.put("op-refresh_device_list", refreshDeviceListOpCreator);

        OperatorCreator getGroupDevicesOpCreator = args -> new GetGroupDevicesOp(this.userDomainProvider);
        creatorMap.put("get-group_device_list", getGroupDevicesOpCreator);
    }

    /**
     * Passes no argument check, so any live operator with this key that can still take callbacks
     * is reused, whatever arguments it was started with.
     */
    public <O extends Operator> O search(String key){
        return search(key, null);
    }

    /**
     * Synchronized, so two threads asking for the same key cannot both miss the live set and build
     * two operators. Blank key: returns null without touching either collection. Live match found:
     * that operator is returned. Otherwise: a new operator is built if the key is registered, or
     * null is returned if it is not. The cast to O is unchecked, so a caller assigning to the
     * wrong operator type fails only at its own use site.
     */
    @SuppressWarnings("unchecked")
    public synchronized <O extends Operator> O search(String key, OperatorCheckEqualsArgs args){
        // Blank keys stop here, so neither the map nor the live set is consulted for them.
        if(UpBaseHelper.isBlank(key)) return null;

        // reuse a running operator with the same key (and equal args) so its callbacks are shared
        if(!operators.isEmpty()) {
            // A candidate must have the same key and report that it can still take callbacks. An
            // operator whose run can no longer accept callbacks is passed over, and a new one is
            // built even though the old one is still in the set.
            for (Operator<?> operator : operators) {
                if (operator != null && UpBaseHelper.equals(operator.operatorKey(), key) && operator.canAppendCallback()) {
                    // When args is null every key match qualifies. Otherwise checkEquals decides.
                    // Example: a live operator for "op-refresh_family_info" started with family 1
                    // is asked for again with family 2; if checkEquals returns false, the loop
                    // moves on and a second operator is created for family 2.
                    if (args != null && !args.checkEquals(operator.operatorArgs)) {
                        continue;
                    }

                    UpUserDomainLog.logger().debug("search key [return old operator] =" + key + " operator=" + operator);
                    return (O) operator;
                }
            }
        }

        // The operator stays null for a key with no factory, so the caller receives null. The
        // static helpers treat that null as "do nothing".
        Operator<?> operator = null;
        if(creatorMap.containsKey(key)) {
            // Factories ignore their argument, so passing null here is fine for every registered
            // creator.
            operator = creatorMap.get(key).create(null);
            UpUserDomainLog.logger().debug("search key [create new operator] =" + key + " operator=" + operator);
            // The scheduler is attached before the operator leaves this method, so callers never
            // see a new operator without one.
            operator.setScheduler(this.userDomainProvider.provideUpScheduler());
        }

        // Adding under the same lock as the scan means the next search for this key can find and
        // reuse this operator.
        operators.add(operator);

        return (O) operator;
    }

    /**
     * Takes one operator out of the live set, so later searches for its key build a fresh one. It
     * is not disposed here. Null is ignored, and an operator not in the set leaves the set
     * unchanged.
     */
    void removeOperator(Operator<?> operator){
        if(operator == null) return;

        operators.remove(operator);
    }

    /**
     * Disposes every operator in the current snapshot, then empties the set, so later searches
     * build new operators for every key.
     */
    public void clearOperators(){
        for(Operator<?> operator : operators){
            if(operator != null) operator.dispose();
        }

        operators.clear();
    }

    /**
     * Reuses any live operator for the key regardless of arguments. setArgs runs after search, so
     * a reused operator gets its arguments replaced by this caller's. The callback is appended
     * before operate, so it is registered before the run starts or resumes. For an unregistered or
     * blank key nothing runs and the callback is never called.
     */
    public static <Data> void operate(OperatorManager operatorMgr, String operatorKey, OperatorArgs operatorArgs, UpBaseCallback<Data> userCallback){
        Operator<Data> operator = operatorMgr.search(operatorKey);
        if(operator != null){
            operator.setArgs(operatorArgs);
            operator.appendCallback(userCallback);
            operator.operate();
        }
    }

    /**
     * Same chain as operate, but search reuses a live operator only when checkEquals accepts its
     * arguments. The setArgs call on a reused operator therefore replaces its arguments with ones
     * checkEquals judged equal. Callers whose arguments differ get their own operator instead of
     * joining another run.
     */
    public static <Data> void operateCheckArgs(OperatorManager operatorMgr, String operatorKey, OperatorCheckEqualsArgs operatorArgs, UpBaseCallback<Data> userCallback){
        Operator<Data> operator = operatorMgr.search(operatorKey, operatorArgs);
        if(operator != null){
            operator.setArgs(operatorArgs);
            operator.appendCallback(userCallback);
            operator.operate();
        }
    }

}
