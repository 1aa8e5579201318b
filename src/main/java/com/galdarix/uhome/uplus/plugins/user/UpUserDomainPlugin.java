/*
 * Bridges plugin calls to the user domain. Each public operation first checks the login state and,
 * for most operations, that a given refresh has finished. It then looks up the family, room,
 * member or device named by the caller in the domain's cached data, and hands the work to that
 * entity along with the caller's callback. Failures found before handing off are reported through
 * the same callback as FAILURE results with a fixed code and message. The class also relays domain
 * messages to listeners registered by id, and keeps itself registered with the domain while any
 * such listener exists.
 */
package com.galdarix.uhome.uplus.plugins.user;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.callback.UpTextResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserDomainListener;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.device.DeviceList;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.family.FamilyMember;
import com.galdarix.uhome.uplus.foundation.family.FloorInfo;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.CreateFamilyArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.FamilyInfoArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.FloorArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.RoomArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.UserAddrArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.UserInfoArgs;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.foundation.user.UserTerm;
import com.galdarix.uhome.uplus.plugins.core.UpPluginBase;
import com.galdarix.uhome.uplus.plugins.core.UpPluginErrors;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.plugins.user.bean.AddressHelper;
import com.galdarix.uhome.uplus.plugins.user.bean.DeviceToRoom;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Acts both as the delegate that callers invoke and as the listener registered on the user domain.
 * Domain messages arrive in onReceived and are relayed to the entries in userDomainListeners.
 */
public class UpUserDomainPlugin extends UpPluginBase implements UpUserDomainPluginDelegate, UpUserDomainListener {

    /**
     * Domain whose user, families and refresh flags back every lookup. The private isLogin() reads
     * the domain from UpUserDomainInjection rather than from this field.
     */
    private final UpUserDomain userDomain;

    /**
     * Caller listeners keyed by generated UUID strings, guarded by synchronizing on the map
     * itself. Because it is a TreeMap it iterates in key order, so onReceived relays in the sorted
     * order of the random ids, not in registration order.
     */
    private final Map<String, UpUserDomainListener> userDomainListeners;

    public UpUserDomainPlugin(UpUserDomain userDomain) {
        this.userDomain = userDomain;
        this.userDomainListeners = new TreeMap<>();
    }

    /**
     * Package-private accessor; methods reach the domain through this accessor and through the
     * field directly, and both give the same object.
     */
    UpUserDomain getUserDomain() {
        return userDomain;
    }

    /**
     * Login-only gate for the invitation, address and avatar operations, which need no refreshed
     * data. When it returns false the failure has already been sent to the callback, so callers
     * just stop.
     */
    private <ExtraData> boolean checkLogin(UpBaseCallback<ExtraData> callback) {
        if (!isLogin()) {
            invokeNotLogin(callback);
            return false;
        }
        return true;
    }

    /**
     * Gate for family, room and device operations. Not-logged-in takes precedence over not-ready,
     * and "ready" here means the domain's full refresh has completed. On false the callback has
     * already received the failure.
     */
    private <ExtraData> boolean checkLoginAndReady(UpBaseCallback<ExtraData> callback) {
        if (!isLogin()) {
            invokeNotLogin(callback);
            return false;
        } else if (!getUserDomain().isRefreshCompleted()) {
            invokeNotReady(callback);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same pattern as checkLoginAndReady but requires only the user refresh, so user-info calls
     * can run before families and devices have loaded.
     */
    private <ExtraData> boolean checkLoginAndUserReady(UpBaseCallback<ExtraData> callback) {
        if (!isLogin()) {
            invokeNotLogin(callback);
            return false;
        } else if (!getUserDomain().isRefreshUserCompleted()) {
            invokeNotReady(callback);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same pattern, requiring only the family list refresh; used by the floor operations.
     */
    private <ExtraData> boolean checkLoginAndFamilyReady(UpBaseCallback<ExtraData> callback) {
        if (!isLogin()) {
            invokeNotLogin(callback);
            return false;
        } else if (!getUserDomain().isRefreshFamilyListCompleted()) {
            invokeNotReady(callback);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Each invoke* helper builds a FAILURE result with null data, a fixed extra code string and a
     * message, and delivers it through the base class's invokeCallback. Clients see these codes,
     * so changing one changes what callers receive.
     */
    private <ExtraData> void invokeNotLogin(UpBaseCallback<ExtraData> callback) {
        String code = "110001";
        UpBaseResult<ExtraData> result = new UpBaseResult<>(UpBaseCode.FAILURE, null, code, "未登录");
        invokeCallback(result, callback);
    }

    /**
     * Used only by getOauthData, when a login is still in progress.
     */
    private <ExtraData> void invokeLogining(UpBaseCallback<ExtraData> callback) {
        String code = "110011";
        UpBaseResult<ExtraData> result = new UpBaseResult<>(UpBaseCode.FAILURE, null, code, "登录中");
        invokeCallback(result, callback);
    }


    private <ExtraData> void invokeNotReady(UpBaseCallback<ExtraData> callback) {
        String code = "110002";
        UpBaseResult<ExtraData> result = new UpBaseResult<>(UpBaseCode.FAILURE, null, code, "用户数据未刷新完成");
        invokeCallback(result, callback);
    }

    private <ExtraData> void invokeFamilyNotExists(UpBaseCallback<ExtraData> callback) {
        String code = "110003";
        UpBaseResult<ExtraData> result = new UpBaseResult<>(UpBaseCode.FAILURE, null, code, "家庭不存在");
        invokeCallback(result, callback);
    }

    private <ExtraData> void invokeRoomNotExists(UpBaseCallback<ExtraData> callback) {
        String code = "110004";
        UpBaseResult<ExtraData> result = new UpBaseResult<>(UpBaseCode.FAILURE, null, code, "房间不存在");
        invokeCallback(result, callback);
    }

    private <ExtraData> void invokeMemberNotExists(UpBaseCallback<ExtraData> callback) {
        String code = "110005";
        UpBaseResult<ExtraData> result = new UpBaseResult<>(UpBaseCode.FAILURE, null, code, "家庭成员不存在");
        invokeCallback(result, callback);
    }

    private <ExtraData> void invokeDeviceNotExists(UpBaseCallback<ExtraData> callback) {
        String code = "110006";
        UpBaseResult<ExtraData> result = new UpBaseResult<>(UpBaseCode.FAILURE, null, code, "设备不存在");
        invokeCallback(result, callback);
    }

    private <ExtraData> void invokeFamilyDeviceNotExists(UpBaseCallback<ExtraData> callback) {
        String code = "110007";
        UpBaseResult<ExtraData> result = new UpBaseResult<>(UpBaseCode.FAILURE, null, code, "家庭设备不存在");
        invokeCallback(result, callback);
    }

    private <ExtraData> void invokeFloorNotExists(UpBaseCallback<ExtraData> callback) {
        String code = "110008";
        UpBaseResult<ExtraData> result = new UpBaseResult<>(UpBaseCode.FAILURE, null, code, "楼层不存在");
        invokeCallback(result, callback);
    }

    private <ExtraData> void invokeAvatarNotExists(UpBaseCallback<ExtraData> callback) {
        String code = "1100011";
        UpBaseResult<ExtraData> result = new UpBaseResult<>(UpBaseCode.FAILURE, null, code, "获取头像文件失败");
        invokeCallback(result, callback);
    }

    /**
     * Shared by every gate. It compares against LOGGED_IN only, so a LOGGING_IN state counts as
     * not logged in.
     */
    private boolean isLogin() {
        return UpUserDomainInjection.provideUserDomain().getLoginState() == UpUserLoginState.LOGGED_IN;
    }

    @Override
    public void isLogin(final UpBaseCallback<Boolean> callback) {
        // Always a success; the login flag itself is the data.
        UpBaseResult<Boolean> result = createSuccessResult(isLogin());
        invokeCallback(result, callback);
    }

    @Override
    public void getLoginState(final UpBaseCallback<String> callback) {
        String userDomainState;

        // Maps the domain state to a string: LOGGING_IN gives "Logging", LOGGED_IN gives
        // "DidLogin", and every other state gives "NotLogin". The result is always a success.
        UpUserLoginState state = getUserDomain().getLoginState();
        switch(state) {
            case LOGGING_IN:
                userDomainState = "Logging";
                break;
            case LOGGED_IN:
                userDomainState = "DidLogin";
                break;
            default:
                userDomainState = "NotLogin";
                break;
        }

        UpBaseResult<String> result = createSuccessResult(userDomainState);
        invokeCallback(result, callback);
    }

    @Override
    public void getOauthData(final UpBaseCallback<AuthData> callback) {
        // The state is read once so that all three branches agree: auth data is returned only when
        // logged in, a distinct in-progress failure is sent while logging in, and not-logged-in
        // otherwise.
        UpUserLoginState state = getUserDomain().getLoginState();

        if (state == UpUserLoginState.LOGGED_IN) {
            AuthData data = getUserDomain().getAuthData();
            // Success carries the auth data together with the plugin's SUCCESS extra code and its
            // matching info text.
            UpBaseResult<AuthData> result = new UpBaseResult<>(UpBaseCode.SUCCESS, data,
                    UpPluginErrors.ExtraCode.SUCCESS, UpPluginErrors.getInfoByCode(UpPluginErrors.ExtraCode.SUCCESS));
            invokeCallback(result, callback);
        } else if (state == UpUserLoginState.LOGGING_IN) {
            invokeLogining(callback);
        } else {
            invokeNotLogin(callback);
        }
    }

    @Override
    public void setOauthData(final AuthDataArgs args, final UpBaseCallback<String> callback) {
        UpTextResult result;

        // A null args is the only failure case and no login check is made. The boolean from
        // setAuthData is only logged, so a non-null args is reported as success whatever the
        // domain returned.
        if (null != args) {
            boolean ret = getUserDomain().setAuthData(args);
            UpPluginLog.logger().debug("setOauthData : {}", ret);
            result = new UpTextResult(UpBaseCode.SUCCESS, "update AuthData success.",
                    UpPluginErrors.ExtraCode.SUCCESS, UpPluginErrors.getInfoByCode(UpPluginErrors.ExtraCode.SUCCESS));

        } else {
            result = new UpTextResult(UpBaseCode.FAILURE, "update AuthData failure.",
                    UpPluginErrors.ExtraCode.ILLEGAL_ARGUMENT, UpPluginErrors.getInfoByCode(UpPluginErrors.ExtraCode.ILLEGAL_ARGUMENT));
        }

        invokeCallback(result, callback);
    }

    @Override
    public void logout(final UpBaseCallback<String> callback) {
        // When logged in, the domain answers the caller's callback itself; otherwise there is
        // nothing to log out and success is reported directly.
        if (isLogin()) {
            userDomain.logOut(callback);
        } else {
            UpTextResult result = new UpTextResult(UpBaseCode.SUCCESS, "no user logged in.",
                    UpPluginErrors.ExtraCode.SUCCESS, UpPluginErrors.getInfoByCode(UpPluginErrors.ExtraCode.SUCCESS));
            invokeCallback(result, callback);
        }
    }

    @Override
    public void refreshUserInfo(final UpBaseCallback<UserInfo> callback) {
        if (isLogin()) {
            // Only login is checked, not readiness, because this call performs the user refresh
            // itself. On success the result is built by cloneResultWithoutData with the user's
            // info set as data. On failure the error code, extra code and extra info are copied
            // and the data is null.
            getUserDomain().refreshUser(true, new UpBaseCallback<User>() {
                @Override
                public void onResult(UpBaseResult<User> result) {
                    UpBaseResult<UserInfo> newResult;
                    if (result.isSuccessful()) {
                        UserInfo userInfo = result.getExtraData().getInfo();
                        newResult = cloneResultWithoutData(result);
                        newResult.setExtraData(userInfo);
                    } else {
                        newResult = new UpBaseResult<>(result.getErrorCode(), null,
                                result.getExtraCode(), result.getExtraInfo());
                    }
                    invokeCallback(newResult, callback);
                }
            });
        } else {
            invokeNotLogin(callback);
        }
    }

    @Override
    public void updateUserInfo(final UserInfoArgs args, final UpBaseCallback<String> callback) {
        // User-info calls need only the user refresh; modifyUserInfo receives the caller's
        // callback and answers it.
        if (checkLoginAndUserReady(callback)) {
            getUserDomain().getUser().modifyUserInfo(args, callback);
        }
    }

    @Override
    public void getUserInfoNew(final UpBaseCallback<UserInfo> callback) {
        if (checkLoginAndUserReady(callback)) {
            UpBaseResult<UserInfo> result = createSuccessResult(getUserDomain().getUser().getInfo());
            invokeCallback(result, callback);
        }
    }

    @Override
    public void getOnlyUserInfoNew(UpBaseCallback<UserInfo> callback) {
        if (checkLoginAndUserReady(callback)) {
            invokeCallback(createSuccessResult(null), callback);
        }
    }

    @Override
    public void createFamily(final CreateFamilyArgs args, final UpBaseCallback<String> callback) {
        // Creating a family requires the full refresh, not just the user refresh.
        if (checkLoginAndReady(callback)) {
            userDomain.getUser().createFamily(args, callback);
        }
    }

    @Override
    public void setCurrentFamily(String familyId, final UpBaseCallback<String> callback) {
        if (checkLoginAndReady(callback)) {
            User user = getUserDomain().getUser();
            // The family must already be in the cached user's list. An unknown id reports
            // family-not-exists and leaves the current family unchanged.
            Family family = user.getFamilyById(familyId);

            if (family != null) {
                user.setCurrentFamily(family);

                // The success data is a message string that includes the chosen family's id.
                UpBaseResult<String> result = createSuccessResult(
                        "Current family is set " + family.familyId());
                invokeCallback(result, callback);
            } else {
                invokeFamilyNotExists(callback);
            }
        }
    }

    @Override
    public void getCurrentFamily(final UpBaseCallback<Family> callback) {
        if (checkLoginAndReady(callback)) {
            User user = getUserDomain().getUser();
            // No current family is reported as a failure rather than as a success with null data.
            Family family = user.getCurrentFamily();
            if (family != null) {
                UpBaseResult<Family> result = createSuccessResult(family);
                invokeCallback(result, callback);
            } else {
                invokeFamilyNotExists(callback);
            }
        }
    }

    @Override
    public void getFamilies(final UpBaseCallback<List<Family>> callback) {
        if (checkLoginAndReady(callback)) {
            User user = getUserDomain().getUser();
            List<Family> families = user.getFamilyList();
            // Only a null list fails; an empty list is returned as a success.
            if (families != null) {
                UpBaseResult<List<Family>> result = createSuccessResult(families);
                invokeCallback(result, callback);
            } else {
                invokeFamilyNotExists(callback);
            }
        }
    }

    @Override
    public void createRoom(String familyId, RoomArgs args, final UpBaseCallback<String> callback) {
        if (checkLoginAndReady(callback)) {
            User user = getUserDomain().getUser();
            Family family = user.getFamilyById(familyId);

            if (family != null) {
                family.createRoom(args, callback);
            } else {
                invokeFamilyNotExists(callback);
            }
        }
    }

    @Override
    public void deleteRoom(String familyId, String roomId, final UpBaseCallback<String> callback) {
        if (checkLoginAndReady(callback)) {
            User user = userDomain.getUser();
            Family family = user.getFamilyById(familyId);

            if (family != null) {
                // Rooms are found through the family's floors, so a room that sits under no floor
                // in the cached info is reported as not existing.
                Room room = getRoomById(family, roomId);

                if (room != null) {
                    family.deleteRoom(room, callback);
                } else {
                    invokeRoomNotExists(callback);
                }
            } else {
                invokeFamilyNotExists(callback);
            }
        }
    }

    @Override
    public void editRoomName(String familyId, String roomId, String roomName,
                             final UpBaseCallback<String> callback) {
        if (checkLoginAndReady(callback)) {
            User user = userDomain.getUser();
            Family family = user.getFamilyById(familyId);

            if (family != null) {
                Room room = getRoomById(family, roomId);

                if (room != null) {
                    family.editRoomName(room, roomName, callback);
                } else {
                    invokeRoomNotExists(callback);
                }
            } else {
                invokeFamilyNotExists(callback);
            }
        }
    }

    @Override
    public void adminInviteMember(String familyId, String userId, final UpBaseCallback<String> callback) {
        if (checkLoginAndReady(callback)) {
            User user = userDomain.getUser();
            Family family = user.getFamilyById(familyId);

            if (family != null) {
                family.adminInviteMember(userId, callback);
            } else {
                invokeFamilyNotExists(callback);
            }
        }
    }

    @Override
    public void adminDeleteMember(String familyId, String memberId, final UpBaseCallback<String> callback) {
        if (checkLoginAndReady(callback)) {
            User user = userDomain.getUser();
            Family family = user.getFamilyById(familyId);

            if (family != null) {
                // memberId is matched against each member's user id.
                FamilyMember member = getMemberById(family, memberId);

                if (member != null) {
                    family.adminDeleteMember(member, callback);
                } else {
                    invokeMemberNotExists(callback);
                }
            } else {
                invokeFamilyNotExists(callback);
            }
        }
    }

    @Override
    public void unbindDevicesFromFamily(String familyId, List<String> deviceIds, final UpBaseCallback<DeviceList> callback) {
        if (checkLoginAndReady(callback)) {
            User user = userDomain.getUser();
            Family family = user.getFamilyById(familyId);

            if (family != null) {
                // getFamilyDeviceList returns null only when no id matches. If only some ids
                // match, the call goes ahead with the matched devices and the other ids are
                // dropped.
                List<Device> devices = getFamilyDeviceList(family, deviceIds);

                if (devices != null) {
                    family.unbindDevices(devices, callback);
                } else {
                    invokeFamilyDeviceNotExists(callback);
                }
            } else {
                invokeFamilyNotExists(callback);
            }
        }
    }

    @Override
    public void removeDevicesFromFamily(String familyId, List<String> deviceIds,
                                        final UpBaseCallback<DeviceList> callback) {
        if (checkLoginAndReady(callback)) {
            User user = userDomain.getUser();
            Family family = user.getFamilyById(familyId);

            if (family != null) {
                List<Device> devices = getFamilyDeviceList(family, deviceIds);

                if (devices != null) {
                    family.removeDevices(devices, callback);
                } else {
                    invokeFamilyDeviceNotExists(callback);
                }
            } else {
                invokeFamilyNotExists(callback);
            }
        }
    }

    @Override
    public void moveDevicesToRoom(DeviceToRoom deviceToRoom, List<String> deviceIds,
                                  final UpBaseCallback<DeviceList> callback) {
        // Checks run in order: login and readiness, argument, family, room, devices. The first
        // failure answers the callback and returns, so the caller gets one result.
        if (!checkLoginAndReady(callback)) {
            return;
        }

        // A null deviceToRoom is reported as an illegal argument.
        if (deviceToRoom == null) {
            invokeIllegalArgument(callback);
            return;
        }

        User user = userDomain.getUser();
        // The family and room ids come from the DeviceToRoom holder, while the device ids come
        // from the separate list.
        Family family = user.getFamilyById(deviceToRoom.getFamilyId());
        if (family == null) {
            invokeFamilyNotExists(callback);
            return;
        }

        Room room = getRoomById(family, deviceToRoom.getRoomId());
        if (room == null) {
            invokeRoomNotExists(callback);
            return;
        }

        List<Device> devices = getFamilyDeviceList(family, deviceIds);
        if (devices == null) {
            invokeFamilyDeviceNotExists(callback);
            return;
        }

        family.moveDevicesToRoom(room, devices, callback);
    }

    @Override
    public void moveDevicesToFamily(String fromFamilyId, String toFamilyId, List<String> deviceIds,
                                    final UpBaseCallback<DeviceList> callback) {
        if (!checkLoginAndReady(callback)) {
            return;
        }

        User user = userDomain.getUser();
        Family fromFamily = user.getFamilyById(fromFamilyId);
        // Both families must be in the cached list; if either is missing the same
        // family-not-exists failure is sent.
        Family toFamily = user.getFamilyById(toFamilyId);

        if (fromFamily == null || toFamily == null) {
            invokeFamilyNotExists(callback);
            return;
        }

        // Devices are looked up only in the source family, so ids that belong to the target
        // family, or to no family, are ignored.
        List<Device> devices = getFamilyDeviceList(fromFamily, deviceIds);
        if (devices == null) {
            invokeFamilyDeviceNotExists(callback);
            return;
        }

        fromFamily.moveDevicesToFamily(toFamily, devices, callback);
    }

    @Override
    public void exitFamilyAsAdmin(String familyId, String userId,
                                  final UpBaseCallback<String> callback) {
        if (checkLoginAndReady(callback)) {
            User user = userDomain.getUser();
            Family family = user.getFamilyById(familyId);

            if (family != null) {
                family.exitFamilyAsAdmin(userId, callback);
            } else {
                invokeFamilyNotExists(callback);
            }
        }
    }

    @Override
    public void exitFamilyAsMember(String familyId, final UpBaseCallback<String> callback) {
        if (checkLoginAndReady(callback)) {
            User user = userDomain.getUser();
            Family family = user.getFamilyById(familyId);

            if (family != null) {
                family.exitFamilyAsMember(callback);
            } else {
                invokeFamilyNotExists(callback);
            }
        }
    }

    @Override
    public void deleteFamilyAsAdmin(String familyId, UpBaseCallback<String> callback) {
        if (checkLoginAndReady(callback)) {
            User user = userDomain.getUser();
            Family family = user.getFamilyById(familyId);

            if (family != null) {
                family.deleteFamilyAsAdmin(callback);
            } else {
                invokeFamilyNotExists(callback);
            }
        }
    }

    @Override
    public void updateFamilyInfo(FamilyInfoArgs args, UpBaseCallback<String> callback) {
        if (checkLoginAndReady(callback)) {
            User user = userDomain.getUser();
            Family family = user.getFamilyById(args.getFamilyId());

            if (family != null) {
                family.editFamilyInfo(args, callback);
            } else {
                invokeFamilyNotExists(callback);
            }
        }
    }

    @Override
    public void refreshRoomList(String familyId, String floorId, UpBaseCallback<List<Room>> callback) {
        if (checkLoginAndReady(callback)) {
            User user = userDomain.getUser();
            Family family = user.getFamilyById(familyId);

            if (family != null) {
                // The floor id and the flag true are passed unchanged to the family's room
                // refresh.
                family.refreshRoomList(true, floorId, callback);
            } else {
                invokeFamilyNotExists(callback);
            }
        }
    }

    @Override
    public void changeFamilyAdmin(String familyId, String userId, UpBaseCallback<String> callback) {
        if (checkLoginAndReady(callback)) {
            User user = userDomain.getUser();
            Family family = user.getFamilyById(familyId);
            if (family != null) {
                family.changeFamilyAdmin(userId, callback);
            } else {
                invokeFamilyNotExists(callback);
            }
        }
    }

    @Override
    public void updateDeviceName(String deviceId, String nickName, UpBaseCallback<String> callback) {
        // A blank nickName is rejected before the login check, so an empty name gives
        // illegal-argument even when logged out.
        if (UpBaseHelper.isBlank(nickName)) {
            invokeIllegalArgument(callback);
            return;
        }

        if (checkLoginAndReady(callback)) {
            User user = userDomain.getUser();
            Device device = user.getDeviceById(deviceId);

            if (device != null) {
                device.modifyDeviceName(nickName, callback);
            } else {
                invokeDeviceNotExists(callback);
            }
        }
    }

    @Override
    public void updateDeviceRoom(String deviceId, String roomName, final UpBaseCallback<String> callback) {
        if (UpBaseHelper.isBlank(roomName)) {
            invokeIllegalArgument(callback);
            return;
        }

        if (checkLoginAndReady(callback)) {
            User user = userDomain.getUser();
            // The device is searched among all of the user's devices. Its own info then names the
            // family whose rooms are searched.
            Device device = user.getDeviceById(deviceId);

            if (device == null) {
                invokeDeviceNotExists(callback);
                return;
            }

            Family family = user.getFamilyById(device.getInfo().familyId());
            if (family == null) {
                invokeFamilyNotExists(callback);
                return;
            }

            // The target room is matched by name, not by id.
            Room room = getRoomByName(family, roomName);
            if (room == null) {
                invokeRoomNotExists(callback);
                return;
            }

            // The single device is wrapped in a list so the family's batch move can be reused.
            List<Device> devices = new ArrayList<>();
            devices.add(device);

            // Adapts the DeviceList result to a String result. The error code, extra code and
            // extra info are kept, and the data becomes a success or failure word chosen by
            // isSuccessful. This path calls callback.onResult directly rather than invokeCallback.
            family.moveDevicesToRoom(room, devices, new UpBaseCallback<DeviceList>() {
                @Override
                public void onResult(UpBaseResult<DeviceList> result) {
                    String msg = result.isSuccessful() ? "成功" : "失败";
                    UpBaseResult<String> baseResult =
                            createResult(result.getErrorCode(), msg, result.getExtraCode(), result.getExtraInfo());
                    callback.onResult(baseResult);
                }
            });
        }
    }

    @Override
    public String registerUserDomainListener(UpUserDomainListener listener) {
        // A null listener is ignored and gets a null id.
        if (listener == null) {
            return null;
        }

        String key = null;

        // Lookup, insert and domain registration all happen under the map lock, so two threads
        // registering the same listener cannot both add it.
        synchronized (userDomainListeners) {
            // Listeners are compared by identity, so registering the same object again returns its
            // existing id instead of adding a second entry.
            for (Map.Entry<String, UpUserDomainListener> entry : userDomainListeners.entrySet()) {
                if (entry.getValue() == listener) {
                    key = entry.getKey();
                    break;
                }
            }

            if (UpBaseHelper.isBlank(key)) {
                // The random UUID string is the id the caller later passes to
                // unregisterUserDomainListener.
                key = UUID.randomUUID().toString();
                userDomainListeners.put(key, listener);
            }

            // The plugin registers itself, not the caller's listener, with the domain on every
            // registration call while the map is non-empty.
            if (!userDomainListeners.isEmpty()) {
                userDomain.registerListener(this);
            }

            return key;
        }
    }

    @Override
    public void unregisterUserDomainListener(String registerId) {
        // Blank ids are ignored. Removing an unknown id changes nothing, and once the map is empty
        // the plugin unregisters itself from the domain.
        if (UpBaseHelper.isBlank(registerId)) {
            return;
        }

        synchronized (userDomainListeners) {
            userDomainListeners.remove(registerId);
            if (userDomainListeners.isEmpty()) {
                userDomain.unregisterListener(this);
            }
        }
    }

    @Override
    public void refreshAddressList(final UpBaseCallback<List<UserAddr>> callback) {
        if (checkLoginAndReady(callback)) {
            // The anonymous callbacks in this and the following refresh methods forward the
            // domain's result to the caller unchanged, after the full-readiness gate.
            getUserDomain().getUser().refreshAddressList(new UpBaseCallback<List<UserAddr>>() {
                @Override
                public void onResult(UpBaseResult<List<UserAddr>> result) {
                    callback.onResult(result);
                }
            });
        }
    }

    @Override
    public void refreshDeviceList(final UpBaseCallback<List<Device>> callback) {
        if (checkLoginAndReady(callback)) {
            getUserDomain().getUser().refreshDeviceList(new UpBaseCallback<List<Device>>() {
                @Override
                public void onResult(UpBaseResult<List<Device>> result) {
                    callback.onResult(result);
                }
            });
        }
    }

    @Override
    public void refreshFamilyList(final UpBaseCallback<List<Family>> callback) {
        if (checkLoginAndReady(callback)) {
            getUserDomain().getUser().refreshFamilyList(new UpBaseCallback<List<Family>>() {
                @Override
                public void onResult(UpBaseResult<List<Family>> result) {
                    callback.onResult(result);
                }
            });
        }
    }

    @Override
    public void refreshTerminalList(final UpBaseCallback<List<UserTerm>> callback) {
        if (checkLoginAndReady(callback)) {
            getUserDomain().getUser().refreshTerminalList(new UpBaseCallback<List<UserTerm>>() {
                @Override
                public void onResult(UpBaseResult<List<UserTerm>> result) {
                    callback.onResult(result);
                }
            });
        }
    }

    @Override
    public void createFloor(String familyId, FloorArgs floorArgs, final UpBaseCallback<String> callback) {
        // Floor operations need only the family list refresh, not the full refresh.
        if (checkLoginAndFamilyReady(callback)) {
            User user = getUserDomain().getUser();
            Family family = user.getFamilyById(familyId);

            if (family != null) {
                family.createFloor(floorArgs, callback);
            } else {
                invokeFamilyNotExists(callback);
            }
        }
    }

    @Override
    public void deleteFloor(String familyId, String floorId, UpBaseCallback<String> callback) {
        if (checkLoginAndFamilyReady(callback)) {
            User user = getUserDomain().getUser();
            Family family = user.getFamilyById(familyId);
            if (family != null) {
                family.deleteFloor(floorId, callback);
            } else {
                invokeFamilyNotExists(callback);
            }
        }
    }

    @Override
    public void editFloor(String familyId, FloorArgs floorArgs, UpBaseCallback<String> callback) {
        if (checkLoginAndFamilyReady(callback)) {
            User user = getUserDomain().getUser();
            Family family = user.getFamilyById(familyId);
            if (family != null) {
                family.editFloor(floorArgs, callback);
            } else {
                invokeFamilyNotExists(callback);
            }
        }
    }

    @Override
    public void replyFamilyInvite(String familyId, String inviter, String invitationId, boolean reply,
                                  final UpBaseCallback<String> callback) {
        // Only familyId and invitationId are validated; inviter and reply are passed through as
        // given, and only login is checked.
        if (UpBaseHelper.isBlank(familyId) || UpBaseHelper.isBlank(invitationId)) {
            invokeIllegalArgument(callback);
            return;
        }

        if (checkLogin(callback)) {
            getUserDomain().getUser().replyToFamilyInvitation(familyId, inviter, invitationId, reply, callback);
        }
    }

    @Override
    public void replyJoinFamily(String invitationId, boolean reply, UpBaseCallback<String> callback) {
        if (UpBaseHelper.isBlank(invitationId)) {
            invokeIllegalArgument(callback);
            return;
        }

        if (checkLogin(callback)) {
            getUserDomain().getUser().replyJoinFamily(invitationId, reply, callback);
        }
    }

    @Override
    public void createAddress(Map<String, Object> addressArgs, UpBaseCallback<String> callback) {
        if (addressArgs == null) {
            invokeIllegalArgument(callback);
            return;
        }

        if (checkLogin(callback)) {
            // The raw map is converted to UserAddrArgs only after the login check; the conversion
            // rules live in AddressHelper.
            UserAddrArgs args = AddressHelper.mapToUserAddrArgs(addressArgs);
            getUserDomain().getUser().createAddress(args, callback);
        }
    }

    @Override
    public void editAddress(Map<String, Object> addressArgs, UpBaseCallback<String> callback) {
        if (addressArgs == null) {
            invokeIllegalArgument(callback);
            return;
        }

        if (checkLogin(callback)) {
            UserAddrArgs args = AddressHelper.mapToUserAddrArgs(addressArgs);
            getUserDomain().getUser().editAddress(args, callback);
        }
    }

    @Override
    public void deleteAddress(String addressId, UpBaseCallback<String> callback) {
        if (UpBaseHelper.isBlank(addressId)) {
            invokeIllegalArgument(callback);
            return;
        }

        if (checkLogin(callback)) {
            getUserDomain().getUser().deleteAddress(addressId, callback);
        }
    }

    @Override
    public void updateAvatar(String path, UpBaseCallback<String> callback) {
        if (UpBaseHelper.isBlank(path)) {
            invokeIllegalArgument(callback);
            return;
        }

        // The path must name an existing regular file. This is checked before login, so a missing
        // path or a directory gives the avatar failure whatever the login state.
        File file = new File(path);

        if (!file.exists() || !file.isFile()) {
            invokeAvatarNotExists(callback);
            return;
        }

        if (checkLogin(callback)) {
            getUserDomain().getUser().updateAvatar(file, callback);
        }
    }

    /**
     * Walks each floor and its rooms, comparing ids with UpBaseHelper.equals. Null floor or room
     * lists are skipped, and the result is null when nothing matches.
     */
    private Room getRoomById(Family family, String roomId) {
        Room room = null;
        List<FloorInfo> floors = getFloorList(family);

        if (floors != null) {
            for (FloorInfo floor : floors) {
                List<Room> rooms = floor.getRooms();
                if (rooms != null) {
                    for (Room it : rooms) {
                        if (UpBaseHelper.equals(roomId, it.getId())) {
                            room = it;
                            break;
                        }
                    }
                }
            }
        }

        return room;
    }

    /**
     * Same walk as getRoomById, comparing room names instead of ids.
     */
    private Room getRoomByName(Family family, String roomName) {
        Room room = null;
        List<FloorInfo> floors = getFloorList(family);

        if (floors != null) {
            for (FloorInfo floor : floors) {
                List<Room> rooms = floor.getRooms();
                if (rooms != null) {
                    for (Room it : rooms) {
                        if (UpBaseHelper.equals(roomName, it.getName())) {
                            room = it;
                            break;
                        }
                    }
                }
            }
        }

        return room;
    }

    /**
     * Returns an empty list when the family has no info. Otherwise it passes through whatever the
     * info's getFloorList returns, which callers still check for null.
     */
    private List<FloorInfo> getFloorList(Family family) {
        List<FloorInfo> floors = new ArrayList<>();
        if (family.getInfo() != null) {
            floors = family.getInfo().getFloorList();
        }
        return floors;
    }

    private FamilyMember getMemberById(Family family, String memberId) {
        List<FamilyMember> members = family.getMemberList();
        if (members != null) {
            for (FamilyMember it : members) {
                // Compares against the member info's user id, so callers pass a user id as
                // memberId.
                if (UpBaseHelper.equals(memberId, it.getMemberInfo().getUserId())) {
                    return it;
                }
            }
        }
        return null;
    }

    /**
     * Collects the family's devices whose id appears in deviceIds, in the family's order. It
     * returns null, not an empty list, when either list is null or nothing matches, because
     * callers treat null as devices-not-found. Example: ids [a, x] against family devices [a, b,
     * c] yields [a], and x is dropped.
     */
    private List<Device> getFamilyDeviceList(Family family, List<String> deviceIds) {
        List<Device> result = null;

        List<Device> devices = family.getDeviceList();

        if (devices != null && deviceIds != null) {
            for (Device device : devices) {
                // Matching uses contains on the id list, so an id repeated in deviceIds still adds
                // its device only once.
                if (deviceIds.contains(device.deviceId())) {
                    if (result == null) {
                        result = new ArrayList<>();
                    }
                    result.add(device);
                }
            }
        }

        return result;
    }

    @Override
    public void onReceived(String message, UpUserDomain domain) {
        List<UpUserDomainListener> listeners = cloneUserDomainListeners();
        for (UpUserDomainListener listener: listeners) {
            listener.onReceived(message, domain);
        }
    }

    /**
     * Copies the values under the map lock; onReceived iterates over this copy.
     */
    private List<UpUserDomainListener> cloneUserDomainListeners() {
        synchronized (userDomainListeners) {
            return new ArrayList<>(userDomainListeners.values());
        }
    }
}
