/*
 * Registers the user-related JS bridge plugin with the Nebula container once per process.
 * initialize() guards with an AtomicBoolean compare-and-set, so only the first caller reaches
 * onInit. onInit stores the context on the lazily created singleton and registers UpUserModule for
 * the action names taken from UserConst. Later calls to initialize do nothing, even when they pass
 * a different context.
 */
package com.galdarix.uhome.nebula.user;

import android.content.Context;

import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用户相关js插件注册：用户信息，家庭，房间，解绑设备，修改设备昵称，修改房间名称等等。
 * */
public class NebulaUserManager {

    /**
     * Holder idiom: the JVM creates INSTANCE only when getInstance first touches this class. Class
     * initialization makes that creation thread-safe without locking.
     */
    private static class Singleton {

        static final NebulaUserManager INSTANCE = new NebulaUserManager();
    }

    public static NebulaUserManager getInstance() {

        return Singleton.INSTANCE;
    }

    private NebulaUserManager() {

    }
    /**
     * Static, so it records whether registration has happened regardless of the instance. It
     * starts false and flips to true once.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void initialize(Context context) {

        // compareAndSet lets exactly one caller win, even under concurrency. Losers return at
        // once, possibly before the winner has finished registering.
        if (initialized.compareAndSet(false, true)) {
            getInstance().onInit(context);
        }
    }

    /**
     * Set in onInit from the first initialize call; nothing else in this class reads it.
     */
    private Context context;

    private void onInit(Context context) {
        this.context = context;
        // Binds each listed action name to UpUserModule at "page" scope, with null for the second
        // argument. An action name left out of this array is not routed to the module.
        MPNebula.registerH5Plugin(UpUserModule.class.getName(), null, "page",
            new String[] {
            UserConst.USER_IS_LOGIN,
            UserConst.USER_GET_COMMON_SIGN_CODE,
            UserConst.USER_GET_SIGN_CODE,

            UserConst.USER_GET_USER_INFO,
            UserConst.USER_REFRESH_USER,
            UserConst.USER_GET_USER_INFO_NEW,
            UserConst.USER_GET_ONLY_USER_INFO,
            UserConst.USER_UPDATE_OAUTH_DATA,

            UserConst.USER_ADMIN_DELETE_MEMBER,
            UserConst.USER_ADMIN_INVITE_MEMBER,
            UserConst.USER_CHANGE_FAMILY_ADMIN,
            UserConst.USER_CREATE_FAMILY,
            UserConst.USER_EXIT_FAMILY_AS_ADMIN,
            UserConst.USER_EXIT_FAMILY_AS_MEMBER,
            UserConst.USER_DELETE_FAMILY_AS_ADMIN,
            UserConst.USER_FAMILY_ADD_ROOM,
            UserConst.USER_FAMILY_REMOVE_ROOM,
            UserConst.USER_GET_CURRENT_FAMILY,
            UserConst.USER_GET_OAUTH_DATA,
            UserConst.USER_MOVE_DEVICES_TO_OTHER_FAMILY,
            UserConst.USER_DEVICE_UPDATE_ROOM_NAME,
            UserConst.USER_UPDATE_ROOM_NAME,
            UserConst.USER_UPDATE_ROOM_LIST,
            UserConst.USER_UPDATE_FAMILY_INFO,
            UserConst.USER_SET_CURRENT_FAMILY,
            UserConst.USER_GET_FAMILIES,
            UserConst.USER_LOG_OUT,
            UserConst.USER_UNBIND_DEVICES,
            UserConst.USER_MOVE_DEVICES_TO_OTHER_ROOM,

            UserConst.USER_UPDATE_USER_INFO,
            UserConst.USER_UPDATE_DEVICE_NAME,

            UserConst.USER_GET_LOGIN_STATE,

            UserConst.REFRESH_ADDRESSLIST,
            UserConst.REFRESH_DEVICELIST,
            UserConst.REFRESH_FAMILYLIST,
            UserConst.REFRESH_TERMINALLIST});
    }
}
