/*
 * Defines the action names that H5 pages use to call the user plugin. Each value is the exact
 * string a page sends, so changing a value changes what pages must call. NebulaUserManager passes
 * these constants to MPNebula when registering UpUserModule, and a constant becomes callable only
 * once it appears in that array.
 */
package com.galdarix.uhome.nebula.user;

public class UserConst {

    /**
     * List-refresh actions for addresses, devices, families and terminals. They are registered
     * together with the user actions.
     */
    public static final String REFRESH_ADDRESSLIST = "refreshAddressList";
    public static final String REFRESH_DEVICELIST =  "refreshDeviceList";
    public static final String REFRESH_FAMILYLIST =  "refreshFamilyList";
    public static final String REFRESH_TERMINALLIST =  "refreshTerminalList";


    /**
     * Floor management actions. They do not appear in the registration array in NebulaUserManager.
     */
    public static final String USER_CREATE_FLOOR = "createFamilyFloor";
    public static final String USER_EDIT_FLOOR = "editFamilyFloor";
    public static final String USER_DELETE_FLOOR = "deleteFamilyFloor";

    /***********************用户**************************************/
    public static final String USER_IS_LOGIN = "isLogin";
    /**
     * Two separate sign-code actions, common and per-call, both registered.
     */
    public static final String USER_GET_COMMON_SIGN_CODE = "getCommonSignCode";
    public static final String USER_GET_SIGN_CODE = "getSignCode";
    /**
     * 获取用户信息
     */
    public static final String USER_GET_USER_INFO = "getUserInfo";
    /**
     * Registered next to the three user-info actions that follow.
     */
    public static final String USER_REFRESH_USER = "refreshUser";
    /**
     * 获取用户信息
     */
    public static final String USER_GET_ONLY_USER_INFO = "getOnlyUserInfo";
    /**
     * 获取用户信息
     */
    public static final String USER_GET_USER_INFO_NEW = "getUserInfoNew";
    /**
     * 更新用户信息
     */

    public static final String USER_UPDATE_USER_INFO = "updateUserInfo";
    /**
     * 更新用户关联手机号的权限信息
     */
    public static final String USER_UPDATE_OAUTH_DATA = "updateOauthData";

    /**
     * Although it sits in the user section, it is listed among the family actions at registration.
     */
    public static final String USER_UPDATE_FAMILY_INFO = "updateFamilyInfo";

    /************************管家************************************/
    public static final String USER_ADMIN_DELETE_MEMBER = "adminDeleteMember";
    /**
     * Member and admin actions on a family.
     */
    public static final String USER_ADMIN_INVITE_MEMBER = "adminInviteMember";
    public static final String USER_CHANGE_FAMILY_ADMIN = "changeFamilyAdmin";

    public static final String USER_CREATE_FAMILY = "createFamily";//添加家庭
    public static final String USER_EXIT_FAMILY_AS_ADMIN = "exitFamilyAsAdmin";//管家退出委托
    public static final String USER_EXIT_FAMILY_AS_MEMBER = "exitFamilyAsMember";//主动退出委托
    public static final String USER_DELETE_FAMILY_AS_ADMIN = "deleteFamilyAsAdmin";//移除成员
    public static final String USER_FAMILY_ADD_ROOM = "familyAddRoom";//添加房间
    public static final String USER_FAMILY_REMOVE_ROOM = "familyRemoveRoom";//删除房间
    public static final String USER_GET_CURRENT_FAMILY = "getCurrentFamily";//获取当前家庭信息
    public static final String USER_GET_OAUTH_DATA = "getOauthData";//获取当时用户设备委托相关信息
    public static final String USER_MOVE_DEVICES_TO_OTHER_FAMILY = "moveDevicesToOtherFamily";//移动设备至别的家庭
    public static final String USER_DEVICE_UPDATE_ROOM_NAME = "deviceUpdateRoomName";//修改设备房间名称
    public static final String USER_UPDATE_ROOM_NAME = "updateRoomName";//编辑房间
    /**
     * The constant name and its value differ: pages call "refreshRoomList", not an update action.
     */
    public static final String USER_UPDATE_ROOM_LIST = "refreshRoomList";//刷新房间列表
    public static final String USER_SET_CURRENT_FAMILY = "setCurrentFamily";//修改当前家庭
    public static final String USER_GET_FAMILIES = "getFamilies";//获取家庭列表
    public static final String USER_LOG_OUT = "logOut";//登出
    public static final String USER_UNBIND_DEVICES = "unbindDevices";//解绑设备
    public static final String USER_MOVE_DEVICES_TO_OTHER_ROOM = "moveDevicesToOtherRoom";//移动房间的设备
    public static final String USER_UPDATE_DEVICE_NAME = "updateDeviceName";//修改设备昵称
    /**
     * Registered separately from isLogin; both names are routed to the same module.
     */
    public static final String USER_GET_LOGIN_STATE = "getLoginState";//获取登录状态
}
