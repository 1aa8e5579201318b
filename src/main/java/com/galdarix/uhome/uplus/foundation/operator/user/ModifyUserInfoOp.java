/*
 * Sends a user-info change to the data source and, when the server reports success, writes the
 * same changes into the locally held user info. createOperation keeps the arguments in a field
 * because onSuccess, which runs later with the result, rebuilds the user info from them, so
 * createOperation must run first. The rebuilt info goes into the domain store, two events are
 * sent, and the result is then handed to the base class.
 */
package com.galdarix.uhome.uplus.foundation.operator.user;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.UserInfoArgs;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.foundation.user.impl.UserInfoImpl;

import io.reactivex.Observable;

import java.util.Map;

public class ModifyUserInfoOp extends UserCenterOp<String> {

    public static final String OP_KEY = "op-modify_use_info";

    /**
     * Set by createOperation and read by createUserInfoByArg; it stays null until an operation has
     * been created.
     */
    private UserInfoArgs userInfoArgs;

    public ModifyUserInfoOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs args) {
        this.userInfoArgs = (UserInfoArgs) args;
        return userDomainProvider.provideUserDataSource().modifyUserInfo(this.userInfoArgs);
    }

    @Override
    protected boolean onSuccess(UpBaseResult<String> result) {
        // Only a successful result touches the store or sends events; an unsuccessful one goes
        // straight to the base handling.
        if (result.isSuccessful()) {
            UserInfo userInfo = createUserInfoByArg();
            userDomainProvider.provideUpUserDomainStore().updateUserInfo(userInfo);
            userDomainProvider.provideEventManager().sendEvent(Event.OPERATE_UHOME_USER_INFO);
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_USER_SUCCESS);
        }
        return super.onSuccess(result);
    }
    @SuppressWarnings("DuplicatedCode")
    UserInfo createUserInfoByArg() {
        if (userInfoArgs == null) {
            return null;
        }
        UserInfo userInfo = null;
        try {
            Map<String, String> map = userInfoArgs.getArgMap();
            userInfo = userDomainProvider.provideUpUseDomain().getUser().getInfo();
            paramReplace(map.get("arg-nickname"), ((UserInfoImpl) userInfo)::setNickname);
            paramReplace(map.get("arg-gender"), ((UserInfoImpl) userInfo)::setGender);
            paramReplace(map.get("arg-given-name"), ((UserInfoImpl) userInfo)::setGivenName);
            paramReplace(map.get("arg-birthday"), ((UserInfoImpl) userInfo)::setBirthday);
            paramReplace(map.get("arg-avatar-url"), ((UserInfoImpl) userInfo)::setAvatarUrl);
            paramReplace(map.get("arg-marriage"), ((UserInfoImpl) userInfo)::setMarriage);
            paramReplace(map.get("arg-education"), ((UserInfoImpl) userInfo)::setEducation);
            paramReplace(map.get("arg-extra-phone"), ((UserInfoImpl) userInfo)::setExtraPhone);
            paramReplace(map.get("arg-income"), ((UserInfoImpl) userInfo)::setIncome);
            paramReplace(map.get("arg-height"), ((UserInfoImpl) userInfo)::setHeight);
            paramReplace(map.get("arg-weight"), ((UserInfoImpl) userInfo)::setWeight);
            paramReplace(map.get("arg-family-num"), ((UserInfoImpl) userInfo)::setFamilyNum);
        } catch (Throwable throwable) {
            UpUserDomainLog.logger().error("createUserInfoByArg error", throwable);
        }

        return userInfo;

    }

    @Override
    protected String getKey() {
        return OP_KEY;
    }


    @Override
    protected boolean supportMultiCallback() {
        // False means that, after a token refresh, the retry is resubmitted through the operator
        // manager as a new operation.
        return false;
    }
}
