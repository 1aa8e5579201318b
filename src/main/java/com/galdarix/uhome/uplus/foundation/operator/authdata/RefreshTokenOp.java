/*
 * Refreshes the access token from the given auth data and then either keeps the user logged in or
 * logs them out. createOperation sets LOGGING_IN only for refreshes that the planner did not
 * start, then calls the data source. onSuccess accepts the new auth data only if the store finds
 * it valid and it has time left. onFailure falls back to the stored auth data when a general data
 * error leaves it unexpired. Each path ends in either the refreshed-session run of store updates
 * and events, or tokenError, which clears user data and sets LOGGED_OUT.
 */
package com.galdarix.uhome.uplus.foundation.operator.authdata;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.UpUserDomainStore;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.event.EventHandlerManager;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.foundation.source.UserDataException;
import com.galdarix.uhome.uplus.foundation.user.AuthData;

import io.reactivex.Observable;

public class RefreshTokenOp extends Operator<AuthData> {

    public static final String OP_KEY = "op-refresh_token";

    public RefreshTokenOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    /**
     * isPlanned is true when PlannedRefreshAuthDataOp starts the refresh, so that background
     * refresh does not change the login state to LOGGING_IN.
     */
    public static class Args implements OperatorArgs {
        public final AuthDataArgs authData;
        public final boolean isPlanned;

        public Args(AuthDataArgs authData, boolean planned) {
            this.authData = authData;
            this.isPlanned = planned;
        }
    }

    /**
     * Error codes grouped with the three messages below: token missing, access token rejected,
     * refresh token rejected.
     */
    public static final String EXTRA_CODE_TOKEN_NOT_EXISTS = "AT0001";
    public static final String EXTRA_CODE_ACCESS_TOKEN_CHECK_FAILED = "AT0003";
    public static final String EXTRA_CODE_REFRESH_TOKEN_CHECK_FAILED = "AT0004";
    public static final String EXTRA_INFO_TOKEN_NOT_EXISTS = "访问令牌不存在！";
    public static final String EXTRA_INFO_REFRESH_TOKEN_CHECK_FAILED = "服务器返回RefreshToken非法！";
    public static final String EXTRA_INFO_ACCESS_TOKEN_CHECK_FAILED = "服务器返回AccessToken非法或失效！";

    @Override
    public Observable<UpBaseResult<AuthData>> createOperation(OperatorArgs operatorArgs) {
        Args args = (Args) operatorArgs;

        if (!args.isPlanned) {
            this.userDomainProvider.provideUpUserDomainStore().setLoginState(UpUserLoginState.LOGGING_IN);
        }

        return this.userDomainProvider.provideUserDataSource().refreshToken(args.authData);
    }

    @Override
    protected boolean supportMultiCallback() {
        return true;
    }

    @Override
    protected boolean onSuccess(UpBaseResult<AuthData> result) {
        // A reply that is not successful is passed on without touching the store or the login
        // state.
        if (!result.isSuccessful()) {
            return super.onSuccess(result);
        }

        UpUserDomainLog.logger().debug("RefreshToken.refreshAuthData: {}", result);

        UpUserDomainStore store = this.userDomainProvider.provideUpUserDomainStore();
        EventHandlerManager manager = this.userDomainProvider.provideEventManager();

        AuthData authData = result.getExtraData();

        // Both tests must pass: the store's validity check, and a remaining lifetime above 0 ms as
        // measured by the time delegate's clock.
        if (!store.isAuthDataInvalid(authData)
                && UpUserDomainHelper.checkRemainingTime(authData, 0, this.userDomainProvider.provideTimeDelegate())) {
            // The state and cache are updated first and the success event follows. Then the cache
            // is reloaded and the next planned refresh is requested. The single-client check and
            // the user refresh run last, so both see the new state.
            this.userDomainProvider.provideUpUserDomainStore().updateLoginStateByAuthData(authData);
            this.userDomainProvider.provideUpUserDomainStore().updateCachedAuthData(authData);

            UpUserDomainLog.logger().debug("RefreshToken: notify AuthData refreshed. {}", authData);
            manager.sendEvent(getRefreshTokenSuccessEvent());
            this.userDomainProvider.provideUpUserDomainStore().loadCache();
            this.userDomainProvider.provideEventManager().sendEvent(Event.OPERATE_REFRESH_TOKEN_SCHEDULED_TASK);
            sendSingleClientCheckEvent();
            this.userDomainProvider.provideEventManager().sendEvent(Event.OPERATE_REFRESH_USER);
            return super.onSuccess(result);
        } else {
            //授权数据无效或剩余时间不足；通知token失效;
            tokenError(result, Event.NOTIFY_TOKEN_INVALID);
            return true;
        }
    }

    @Override
    protected boolean onFailure(Throwable throwable) {
        // This result is reported by every failure branch; it carries the throwable's message as
        // its info text and no auth data.
        UpBaseResult<AuthData> result = new UpBaseResult<>(UpBaseCode.FAILURE, null, null, throwable.getMessage());

        // These two token exceptions are tested first, so the general UserDataException branch
        // below sees only other data errors.
        if (throwable instanceof UserDataException.RefreshTokenException ||
                throwable instanceof UserDataException.AccessTokenException) {
            UpUserDomainLog.logger().debug("RefreshToken UserDataException.RefreshTokenException");
            //通知token失效;
            tokenError(result, Event.NOTIFY_TOKEN_INVALID);
        } else if (throwable instanceof UserDataException) {
            UpUserDomainLog.logger().debug("RefreshToken UserDataException");
            AuthData authData = this.userDomainProvider.provideUpUserDomainStore().getAuthData();
            // 继续判断authData的有效性，如果有效，则放过
            if (UpUserDomainHelper.checkRemainingTime(authData, 0, this.userDomainProvider.provideTimeDelegate())) {
                EventHandlerManager manager = this.userDomainProvider.provideEventManager();

                this.userDomainProvider.provideUpUserDomainStore().updateLoginStateByAuthData(authData);
                manager.sendEvent(getRefreshTokenSuccessEvent());
                this.userDomainProvider.provideUpUserDomainStore().loadCache();
                this.userDomainProvider.provideEventManager().sendEvent(Event.OPERATE_REFRESH_TOKEN_SCHEDULED_TASK);
                sendSingleClientCheckEvent();
                this.userDomainProvider.provideEventManager().sendEvent(Event.OPERATE_REFRESH_USER);
                notifyResult(new UpBaseResult<>(UpBaseCode.SUCCESS, null, null, null));
            } else {
                //授权数据剩余时间不足；通知刷新token失败；
                tokenError(result, getRefreshTokenFailedEvent());
            }
        } else {
            // Throwables outside UserDataException only report FAILURE; the login state and user
            // data stay as they are.
            notifyResult(result);
        }

        // Returns true without calling super, because each branch above has already reported its
        // own result.
        return true;
    }

    /**
     * Sends the event only when the login state is LOGGED_IN and the settings enable the check.
     * Callers run it after updateLoginStateByAuthData, so the state check sees the refreshed
     * state.
     */
    protected void sendSingleClientCheckEvent() {
        // 登陆状态且开启了single-client-check
        if (this.userDomainProvider.provideUpUseDomain().getLoginState() == UpUserLoginState.LOGGED_IN &&
                this.userDomainProvider.provideUpUseDomain().getSettings().isSingleClientCheckEnabled()) {
            // 触发Single Client Check Task
            this.userDomainProvider.provideEventManager().sendEvent(Event.OPERATE_SINGLE_CLIENT_CHECK);
            UpUserDomainLog.logger().info("RefreshToken sendEvent OPERATE_SINGLE_CLIENT_CHECK");
        }
    }

    /**
     * Shared logout path: sends NOTIFY_LOG_OUT, clears user data, sets LOGGED_OUT and sends the
     * given event. It then reports FAILURE with the original result's data, code and info. Callers
     * choose the event: NOTIFY_TOKEN_INVALID for rejected tokens, or the one from
     * getRefreshTokenFailedEvent when the stored token has no time left.
     */
    private void tokenError(UpBaseResult<AuthData> result, Event event) {
        UpUserDomainStore store = this.userDomainProvider.provideUpUserDomainStore();

        UpUserDomainLog.logger().debug("RefreshToken: AuthData is valid. {}", result.getExtraData());
        this.userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_LOG_OUT);
        store.clearUserData();
        UpUserDomainLog.logger().debug("RefreshToken: set login state to LOGGED_OUT.");
        store.setLoginState(UpUserLoginState.LOGGED_OUT);
        UpUserDomainLog.logger().debug("RefreshToken: notify token refresh failed.");
        this.userDomainProvider.provideEventManager().sendEvent(event);
        notifyResult(new UpBaseResult<>(UpBaseCode.FAILURE, result.getExtraData(), result.getExtraCode(), result.getExtraInfo()));
    }

    /**
     * Protected so that a subclass can send a different event on refresh success; the failed-event
     * getter below works the same way.
     */
    protected Event getRefreshTokenSuccessEvent() {
        return Event.NOTIFY_AUTH_DATA_REFRESHED_SUCCESS;
    }

    protected Event getRefreshTokenFailedEvent() {
        return Event.NOTIFY_AUTH_DATA_REFRESHED_FAILED;
    }
}
