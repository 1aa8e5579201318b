/*
 * Handles the user info update request. It rejects the call unless the user is logged in
 * ("110001"), the user refresh has completed ("110002"), and both the user and its info exist
 * ("900000"). It then builds UserInfoArgs from the current info. For each supported key, it sets
 * the field only when the argument has that key with a non-empty value. The args go to
 * modifyUserInfo, whose callback reports success with null data or the result's failure code and
 * info.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.operator.args.UserInfoArgs;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upuserplugin.UpPluginUserManager;

import org.json.JSONObject;

/**
 * @描述 修改用户信息
 */

public class UpdateUserInfoAction extends UpUserPluginAction {

    public static final String ACTION = "updateUserInfoForUser";

    public UpdateUserInfoAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void execute(String action, JSONObject argument, Activity activity) {
        super.execute(action, argument, activity);
        UpUserDomain upUserDomain = UpPluginUserManager.getInstance().getUpUserDomain();
        if (upUserDomain.getLoginState() != UpUserLoginState.LOGGED_IN) {
            throwableConsumer(getUserNotLoginException());
            return;
        }
        if (!upUserDomain.isRefreshUserCompleted()) {
            throwableConsumer(getUserDataNotCompletedException());
            return;
        }

        final User user = upUserDomain.getUser();
        if (user == null) {
            invokeFailureResult(UpBaseCode.FAILURE, "User is NULL");
            return;
        }
        UserInfo userInfo = user.getInfo();
        if (userInfo == null) {
            invokeFailureResult(UpBaseCode.FAILURE, "UserInfo is NULL");
            return;
        }

        JSONObject updateInfoArgument = new JSONObject();
        // Fields not set by the calls below are left as UserInfoArgs.create made them from the
        // current info.
        UserInfoArgs args = UserInfoArgs.create(userInfo);
        updateUser(args, optString(argument, updateInfoArgument, "avatarUrl"), UserInfoArgs::setAvatarUrl);
        updateUser(args, optString(argument, updateInfoArgument, "birthday"), UserInfoArgs::setBirthday);
        updateUser(args, optString(argument, updateInfoArgument, "education"), UserInfoArgs::setEducation);
        updateUser(args, optString(argument, updateInfoArgument, "extraPhone"), UserInfoArgs::setExtraPhone);
        updateUser(args, optString(argument, updateInfoArgument, "familyNum"), UserInfoArgs::setFamilyNum);
        updateUser(args, optString(argument, updateInfoArgument, "gender"), UserInfoArgs::setGender);
        updateUser(args, optString(argument, updateInfoArgument, "givenName"), UserInfoArgs::setGivenName);
        updateUser(args, optString(argument, updateInfoArgument, "height"), UserInfoArgs::setHeight);
        updateUser(args, optString(argument, updateInfoArgument, "weight"), UserInfoArgs::setWeight);
        updateUser(args, optString(argument, updateInfoArgument, "income"), UserInfoArgs::setIncome);
        // Only the string "1" sets marriage true. Any other non-empty value, such as "0" or
        // "true", sets it false, and an absent key leaves it untouched.
        updateUser(args, optString(argument, updateInfoArgument, "marriage"),
                (userInfoArgs, value) -> userInfoArgs.setMarriage("1".equals(value)));
        updateUser(args, optString(argument, updateInfoArgument, "nickname"), UserInfoArgs::setNickname);
        // The outcome arrives in the callback, so execute returns before it is known.
        upUserDomain.getUser().modifyUserInfo(args, voidResult -> {
            if (voidResult.isSuccessful()) {
                invokeSuccessResult(null);
            } else {
                invokeFailureResult(voidResult.getExtraCode(), voidResult.getExtraInfo());
            }
        });
    }

    /**
     * Defers reading a value until updateUser asks for it.
     */
    private interface Parameter<T> {
        T accept();
    }

    /**
     * Writes one value into the args, usually through a UserInfoArgs setter reference.
     */
    private interface Action<T> {
        void apply(UserInfoArgs args, T value);
    }

    /**
     * Reads the value and applies it only if it is non-null and its string form is non-empty, so
     * "nickname": "" changes nothing. The value is returned, but every caller here ignores it.
     */
    private <T> T updateUser(UserInfoArgs args, Parameter<T> parameter, Action<T> action) {
        T result = parameter.accept();
        if (result != null && !result.toString().isEmpty()) {
            action.apply(args, result);
        }
        return result;
    }

    /**
     * Yields null when the key is absent, which updateUser treats as leave unchanged.
     */
    private Parameter<String> optString(JSONObject jsonObject, JSONObject updateInfoArgument, String key) {
        return () -> updateInfoArgument != null && isContainerKey(jsonObject, key) ? JsonUtil.optString(jsonObject, key) : null;
    }

    /**
     * A null object counts as having no keys.
     */
    private boolean isContainerKey(JSONObject jsonObject, String key) {
        if(jsonObject != null) {
            return jsonObject.has(key);
        }
        return false;
    }

}
