/*
 * Declares the asynchronous operations of the user-domain plugin: login and OAuth state, user
 * profile and avatar, addresses, family administration and membership, device naming, moving and
 * unbinding, rooms, floors and the current family. Every method except registerUserDomainListener
 * and unregisterUserDomainListener takes an UpBaseCallback as its last parameter and reports its
 * outcome through it. The callback is typed String, Boolean, a domain entity, a list of entities
 * or DeviceList, depending on the method. registerUserDomainListener returns an id string and
 * unregisterUserDomainListener takes that id, so a caller must keep the id in order to remove its
 * listener.
 */
package com.galdarix.uhome.uplus.plugins.user;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.foundation.UpUserDomainListener;
import com.galdarix.uhome.uplus.foundation.device.DeviceList;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.CreateFamilyArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.FamilyInfoArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.FloorArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.RoomArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.UserInfoArgs;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.foundation.user.UserTerm;
import com.galdarix.uhome.uplus.plugins.core.UpPluginErrors;
import com.galdarix.uhome.uplus.plugins.user.bean.DeviceToRoom;

import java.util.List;
import java.util.Map;

/**
 * UserDomain插件接口
 */
public interface UpUserDomainPluginDelegate extends UpPluginErrors.ExtraCode {

    /**
     * Codes are strings, not numbers, so they compare as text. Each EXTRA_CODE_ constant has an
     * EXTRA_INFO_ partner with the same suffix that holds its message.
     */
    String EXTRA_CODE_NOT_LOGIN = "110001";
    String EXTRA_INFO_NOT_LOGIN = "未登录";

    String EXTRA_CODE_USER_DATA_NOT_READY = "110002";
    String EXTRA_INFO_USER_DATA_NOT_READY = "用户数据未刷新完成";

    String EXTRA_CODE_FAMILY_NOT_EXISTS = "110003";
    String EXTRA_INFO_FAMILY_NOT_EXISTS = "家庭不存在";

    String EXTRA_CODE_ROOM_NOT_EXISTS = "110004";
    String EXTRA_INFO_ROOM_NOT_EXISTS = "房间不存在";

    String EXTRA_CODE_MEMBER_NOT_EXISTS = "110005";
    String EXTRA_INFO_MEMBER_NOT_EXISTS = "家庭成员不存在";

    String EXTRA_CODE_DEVICE_NOT_EXISTS = "110006";
    String EXTRA_INFO_DEVICE_NOT_EXISTS = "设备不存在";

    String EXTRA_CODE_FAMILY_DEVICE_NOT_EXISTS = "110007";
    String EXTRA_INFO_FAMILY_DEVICE_NOT_EXISTS = "家庭设备不存在";

    String EXTRA_CODE_FLOOR_NOT_EXISTS = "110008";
    String EXTRA_INFO_FLOOR_NOT_EXISTS = "楼层不存在";

    String EXTRA_CODE_AVATAR_FILE_NOT_EXISTS = "1100011";
    String EXTRA_INFO_AVATAR_FILE_NOT_EXISTS = "获取头像文件失败";

    String EXTRA_CODE_SOCIAL_LOGIN_CANCEL = "110010";
    String EXTRA_INFO_SOCIAL_LOGIN_CANCEL = "取消第三方登录";

    String EXTRA_CODE_LOGINING = "110011";
    String EXTRA_INFO_LOGINING = "登录中";

    // 同步登录
    void getLoginState(UpBaseCallback<String> callback);

    /**
     * Auth data goes in as an AuthDataArgs and the outcome comes back as a String. getOauthData
     * answers with an AuthData, the type UpUserPlugin reads its tokens and ids from.
     */
    void setOauthData(AuthDataArgs authDataArgs, UpBaseCallback<String> callback);

    void getOauthData(UpBaseCallback<AuthData> callback);


    //user account
    void getUserInfoNew(UpBaseCallback<UserInfo> callback);

    /**
     * getUserInfoNew and getOnlyUserInfoNew both answer with a UserInfo. UpUserPlugin builds its
     * UpUser on top of getUserInfoNew.
     */
    void getOnlyUserInfoNew(UpBaseCallback<UserInfo> callback);

    void logout(UpBaseCallback<String> callback);

    /**
     * getLoginState answers with a String, whereas isLogin answers with a Boolean.
     */
    void isLogin(UpBaseCallback<Boolean> callback);

    void refreshUserInfo(UpBaseCallback<UserInfo> callback);

    void refreshTerminalList(UpBaseCallback<List<UserTerm>> callback);

    void refreshFamilyList(UpBaseCallback<List<Family>> callback);

    void refreshAddressList(UpBaseCallback<List<UserAddr>> callback);

    void refreshDeviceList(UpBaseCallback<List<Device>> callback);

    /**
     * Room refresh is scoped by both a family id and a floor id; the other refresh methods take
     * only a callback.
     */
    void refreshRoomList(String familyId, String floorId, UpBaseCallback<List<Room>> callback);

    //user info
    void updateUserInfo(UserInfoArgs args, UpBaseCallback<String> callback);

    void updateAvatar(String avatarPath, UpBaseCallback<String> callback);

    //address
    void createAddress(Map<String, Object> addrInfo, UpBaseCallback<String> callback);

    /**
     * Address create and edit take an untyped Map<String, Object>, so the compiler does not check
     * its keys. AddressMapKeys in UpUserDomainJsonKeys holds camelCase address key names.
     */
    void editAddress(Map<String, Object> addrInfo, UpBaseCallback<String> callback);

    void deleteAddress(String familyId, UpBaseCallback<String> callback);

    //creat family
    void createFamily(CreateFamilyArgs familyInfo, UpBaseCallback<String> callback);

    //Backstage Operation
    void adminInviteMember(String familyId, String mobile, UpBaseCallback<String> callback);

    /**
     * The admin methods identify the target through a String named clientId in adminDeleteMember,
     * deleteFamilyAsAdmin and exitFamilyAsAdmin, but through familyId in adminInviteMember and
     * changeFamilyAdmin.
     */
    void adminDeleteMember(String clientId, String userId, UpBaseCallback<String> callback);

    void updateFamilyInfo(FamilyInfoArgs familyInfo, UpBaseCallback<String> callback);

    void changeFamilyAdmin(String familyId, String userId, UpBaseCallback<String> callback);

    void deleteFamilyAsAdmin(String clientId, UpBaseCallback<String> callback);

    void exitFamilyAsAdmin(String clientId, String userId, UpBaseCallback<String> callback);

    //Front-end operations
    void replyFamilyInvite(String familyId, String userId, String key, boolean agree, UpBaseCallback<String> callback);

    /**
     * replyJoinFamily takes only a user id and the agree flag, while replyFamilyInvite also needs
     * familyId and key.
     */
    void replyJoinFamily(String userId, boolean agree, UpBaseCallback<String> callback);

    void exitFamilyAsMember(String clientId, UpBaseCallback<String> callback);

    // Device
    void updateDeviceName(String familyId, String devName, UpBaseCallback<String> callback);

    void updateDeviceRoom(String familyId, String roomId, UpBaseCallback<String> callback);

    //Room
    void createRoom(String familyId, RoomArgs room, UpBaseCallback<String> callback);

    void editRoomName(String familyId, String roomId, String roomName, UpBaseCallback<String> callback);

    void deleteRoom(String familyId, String roomId, UpBaseCallback<String> callback);

    //floor
    void createFloor(String familyId, FloorArgs floor, UpBaseCallback<String> callback);

    /**
     * editFloor has no separate floor id parameter, so the floor to change can only be identified
     * inside FloorArgs. deleteFloor takes the floor id directly.
     */
    void editFloor(String familyId, FloorArgs floor, UpBaseCallback<String> callback);

    void deleteFloor(String familyId, String floorId, UpBaseCallback<String> callback);

    //交互
    String registerUserDomainListener(UpUserDomainListener listener);

    void unregisterUserDomainListener(String listenerId);

    //Device Operations
    void removeDevicesFromFamily(String familyId, List<String> deviceIds, UpBaseCallback<DeviceList> callback);

    /**
     * The batch device methods take a list of device ids and answer with a DeviceList rather than
     * a String.
     */
    void unbindDevicesFromFamily(String familyId, List<String> deviceIds, UpBaseCallback<DeviceList> callback);

    void moveDevicesToFamily(String fromFamilyId, String destFamilyId, List<String> deviceIds, UpBaseCallback<DeviceList> callback);

    /**
     * The destination is passed as a DeviceToRoom value instead of as family and room id strings.
     */
    void moveDevicesToRoom(DeviceToRoom deviceToRoom, List<String> deviceIds, UpBaseCallback<DeviceList> callback);

    //family
    void getFamilies(UpBaseCallback<List<Family>> callback);

    void getCurrentFamily(UpBaseCallback<Family> callback);

    /**
     * Takes a family id, while getCurrentFamily answers with the whole Family object.
     */
    void setCurrentFamily(String familyId, UpBaseCallback<String> callback);
}
