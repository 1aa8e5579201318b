/*
 * Serves as the user domain facade: it wires a shared cache, three data sources, a scheduler and a
 * time delegate into one event manager, one operator manager and a domain store. It then exposes
 * login, logout, token and user-refresh entry points. Most public calls either read state from the
 * domain store or look up a named operator and run it with arguments and a callback. The event
 * manager broadcasts lifecycle events such as the logout notices and the refresh-token scheduling
 * request. The provide methods hand the same collaborators back to the data sources and operators,
 * which receive this object as their domain.
 */
package com.galdarix.uhome.uplus.foundation;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.callback.UpTextResult;
import com.galdarix.uhome.upbase.rx.UpScheduler;
import com.galdarix.uhome.uplus.foundation.cache.UpUserDomainCache;
import com.galdarix.uhome.uplus.foundation.delegate.TimeDelegate;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.entity.impl.UserImpl;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.event.EventHandlerManager;
import com.galdarix.uhome.uplus.foundation.event.impl.EventHandlerManagerImpl;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorManager;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.foundation.operator.authdata.LogInOp;
import com.galdarix.uhome.uplus.foundation.operator.authdata.RefreshTokenOp;
import com.galdarix.uhome.uplus.foundation.source.DeviceDataSource;
import com.galdarix.uhome.uplus.foundation.source.FamilyDataSource;
import com.galdarix.uhome.uplus.foundation.source.UserDataSource;
import com.galdarix.uhome.uplus.foundation.store.impl.AuthDataStoreImpl;
import com.galdarix.uhome.uplus.foundation.store.impl.DeviceStoreImpl;
import com.galdarix.uhome.uplus.foundation.store.impl.FamilyStoreImpl;
import com.galdarix.uhome.uplus.foundation.store.impl.UserStoreImpl;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.foundation.user.LastLoginInfo;

import java.util.List;

public class UpUserFoundation implements UpUserDomain, UpUserDomainProvider {

    /**
     * Kept only to be returned by the provide methods below; each was given this domain in the
     * constructor.
     */
    private final UserDataSource userDataSource;
    private final FamilyDataSource familyDataSource;
    private final DeviceDataSource deviceDataSource;

    /**
     * Created in the constructor with this domain and then passed into the domain store, so the
     * store and this facade send events through the same manager.
     */
    private final EventHandlerManager eventManager;
    /**
     * Holds the named operators; login, logout, token refresh and user refresh are each dispatched
     * through it by name.
     */
    private final OperatorManager operatorManager;
    private final UpUserDomainStore userDomainStore;

    private final UpScheduler scheduler;

    private final TimeDelegate timeDelegate;

    private final UpUserDomain.Settings settings;

    /**
     * Order matters: settings, the event manager and the operator manager must exist before the
     * domain store, which takes them as arguments, and the four sub-stores are attached only after
     * the store is built.
     */
    public UpUserFoundation(UpUserDomainCache cache,
                            UserDataSource userDataSource,
                            FamilyDataSource familyDataSource,
                            DeviceDataSource deviceDataSource,
                            UpScheduler scheduler, TimeDelegate timeDelegate) {
        // Each data source receives a back-reference to this domain before any field is assigned.
        userDataSource.setUserDomain(this);
        familyDataSource.setUserDomain(this);
        deviceDataSource.setUserDomain(this);

        this.userDataSource = userDataSource;
        this.familyDataSource = familyDataSource;
        this.deviceDataSource = deviceDataSource;

        this.scheduler = scheduler;

        this.timeDelegate = timeDelegate;

        // 初始化设置
        this.settings = new UpUserDomainSettings();

        // 初始化事件管理器
        this.eventManager = new EventHandlerManagerImpl(this);
        // 初始化操作管理器
        this.operatorManager = new OperatorManager(this);

        // 创建用户领域存储
        this.userDomainStore = new UpUserDomainStore(cache, this.eventManager, this.operatorManager, this.settings);

        // 创建用户存储
        UserImpl user = new UserImpl(this, this.getSettings());
        // The user entity is built with the same settings object that getSettings returns, and the
        // user store wraps it.
        UserStoreImpl userStore = new UserStoreImpl(user, cache, this);
        DeviceStoreImpl deviceStore = new DeviceStoreImpl(cache, this);
        FamilyStoreImpl familyStore = new FamilyStoreImpl(cache, this);
        // Only the auth data store receives the time delegate, which this facade also uses for its
        // remaining-time checks.
        AuthDataStoreImpl authDataStore = new AuthDataStoreImpl(cache, this, timeDelegate);

        this.userDomainStore.setUserStore(userStore);
        this.userDomainStore.setDeviceStore(deviceStore);
        this.userDomainStore.setFamilyStore(familyStore);
        this.userDomainStore.setAuthDataStore(authDataStore);

    }

    @Override
    public void registerListener(UpUserDomainListener listener) {
        this.eventManager.registerListener(listener);
    }

    @Override
    public void unregisterListener(UpUserDomainListener listener) {
        this.eventManager.unregisterListener(listener);
    }

    @Override
    public List<UpUserDomainListener> cloneUserDomainListeners() {
        return this.eventManager.cloneUserDomainListeners();
    }

    @Override
    public boolean isRefreshCompleted() {
        // True only when the user, family list and device list refreshes have all completed;
        // refreshUser relies on this to decide whether cached data can be returned.
        return this.isRefreshUserCompleted() && this.isRefreshFamilyListCompleted() && this.isRefreshDeviceListCompleted();
    }

    @Override
    public boolean isRefreshUserCompleted() {
        return this.userDomainStore.isRefreshUserCompleted();
    }

    @Override
    public boolean isRefreshFamilyListCompleted() {
        return this.userDomainStore.isRefreshFamilyListCompleted();
    }

    @Override
    public boolean isRefreshDeviceListCompleted() {
        return this.userDomainStore.isRefreshDeviceListCompleted();
    }

    @Override
    public UpUserLoginState getLoginState() {
        return this.userDomainStore.getLoginState();
    }

    /**
     * 获取认证数据
     *
     * @return 认证数据
     */
    @Override
    public AuthData getAuthData() {
        return this.userDomainStore.getAuthData();
    }

    /**
     * 缓存用户认证数据
     *
     * @param args 认证参数
     * @return 是否设置成功
     */
    @Override
    public boolean setAuthData(AuthDataArgs args) {
        // A null argument is rejected with false without touching the store; otherwise the args
        // are converted to an AuthData and the store's result is returned.
        if (args == null) {
            // 参数不能为NULL，立刻返回
            UpUserDomainLog.logger().debug("鉴权参数不能为NULL");
            return false;
        }
        return this.userDomainStore.setAuthData(UpUserDomainHelper.createAuthDataByArgs(args));
    }

    @Override
    public User getUser() {
        return this.userDomainStore.getUser();
    }

    @Override
    public LastLoginInfo getLastLoginInfo() {
        return this.userDomainStore.getLastLoginInfo();
    }

    /**
     * A blank account or password with a callback present is answered with INVALID at once;
     * otherwise the login operator is looked up by name.
     */
    @Override
    public void logIn(String account, String password, UpBaseCallback<AuthData> callback) {
        // 参数错误立刻返回
        if (UpUserDomainHelper.require((UpBaseHelper.isBlank(account) || UpBaseHelper.isBlank(password)) && callback != null,
                () -> callback.onResult(new UpBaseResult<>(UpBaseCode.INVALID, null, null,
                        "登录参数中账号，密码不能为NULL或者空字符串")))) {
            return;
        }
        // 发起登录
        Operator operator = this.operatorManager.search("op-log_in");
        // The operator is configured and run only when the lookup found it; arguments and callback
        // are set before operate so the run sees both.
        UpUserDomainHelper.require(operator != null, () -> {
            operator.setArgs(new LogInOp.Args(account, password));
            operator.appendCallback(callback);
            operator.operate();
        });
    }

    @Override
    public void logOut(UpBaseCallback<String> callback) {
        // Listeners are warned before pending operators are cleared and the server logout is
        // started.
        this.eventManager.sendEvent(Event.NOTIFY_WILL_LOG_OUT);
        // 清空所有操作
        this.clearOperators();
        // 调用登出
        OperatorManager.operate(this.operatorManager, "op-log_out", null, result -> {
            // The server result is only logged; local user data is cleared and NOTIFY_LOG_OUT is
            // sent whatever the server returned.
            UpUserDomainLog.logger().debug("logOut from Server: {}", result);
            UpUserDomainLog.logger().debug("logOut: clear user data.");
            // 清空用户数据
            this.userDomainStore.clearUserData();
            // 发送登出事件
            UpUserDomainLog.logger().debug("logOut: notify user logged out.");
            // Sent after clearUserData, so listeners observe an already emptied store.
            this.eventManager.sendEvent(Event.NOTIFY_LOG_OUT);
            // 回调成功
            UpUserDomainHelper.require(callback != null, () -> callback.onResult(new UpTextResult(UpBaseCode.SUCCESS, "用户数据已清空")));
        });
    }

    @Override
    public void autoRefreshToken(UpBaseCallback<AuthData> callback) {
        UpUserDomainLog.logger().debug("autoRefreshToken: set login state to LOGGING_IN.");

        // Three outcomes: no auth data marks the user logged out and fails with AT0001; a token
        // with more than 600,000 ms (10 minutes) left and a non-empty ucUserId is accepted
        // locally; anything else starts a token refresh.
        final AuthData authData = this.userDomainStore.getAuthData();

        if (authData == null) {
            UpUserDomainLog.logger().debug("autoRefreshToken: AuthData is not exists.");
            this.userDomainStore.setLoginState(UpUserLoginState.LOGGED_OUT);
            // 发送刷新访问令牌失败事件
            this.eventManager.sendEvent(Event.NOTIFY_AUTH_DATA_REFRESHED_FAILED);
            final UpBaseCallback<AuthData> thisCallback = callback;
            UpUserDomainHelper.require(thisCallback != null, () -> thisCallback.onResult(
                    new UpBaseResult<>(UpBaseCode.FAILURE, null, "AT0001", "访问令牌不存在！")));
            return;
        }

        // 设置已登录状态
        this.userDomainStore.setLoginState(UpUserLoginState.LOGGED_IN);

        //若有效时间大于10分钟，不刷新token
        if (UpUserDomainHelper.checkRemainingTime(authData, 600 * 1000L, timeDelegate)
                && authData.getUcUserId() != null
                && !authData.getUcUserId().isEmpty()) {
            // 发送刷新访问令牌成功事件
            this.eventManager.sendEvent(Event.NOTIFY_AUTH_DATA_REFRESHED_SUCCESS);
            // 载入缓存
            this.userDomainStore.loadCache();
            // 安排刷新访问令牌的定时任务
            this.eventManager.sendEvent(Event.OPERATE_REFRESH_TOKEN_SCHEDULED_TASK);
            // 检测单设备在线
            if (this.getLoginState() == UpUserLoginState.LOGGED_IN && this.getSettings().isSingleClientCheckEnabled()) {
                // Runs only if the state is still LOGGED_IN after loadCache and the single-client
                // setting is enabled.
                this.eventManager.sendEvent(Event.OPERATE_SINGLE_CLIENT_CHECK);
                UpUserDomainLog.logger().info("autoRefreshToken sendEvent OPERATE_SINGLE_CLIENT_CHECK");
            }
            // Requested after the cache is loaded and the refresh-token task is scheduled.
            this.eventManager.sendEvent(Event.OPERATE_REFRESH_USER);
            UpUserDomainLog.logger().info("autoRefreshToken sendEvent OPERATE_REFRESH_USER");
            // 回调成功
            final UpBaseCallback<AuthData> thisCallback = callback;
            // The success message reports the token's expiration in seconds, and the result
            // carries the same AuthData read at the start.
            UpUserDomainHelper.require(thisCallback != null, () -> thisCallback.onResult(
                    new UpBaseResult<>(UpBaseCode.SUCCESS, authData, null, "autoRefreshToken: AuthData is valid. Expire in " + authData.getExpirationInSeconds())));
            return;
        }

        // 发起刷新访问令牌
        RefreshTokenOp.Args args = new RefreshTokenOp.Args(AuthDataArgs.create(authData), false);
        // Reached when 10 minutes or less remain or ucUserId is null or empty; the flag here is
        // false, unlike the true passed by the background refresh paths, and the caller's callback
        // is handed to the operation.
        OperatorManager.operate(this.operatorManager, "op-refresh_token", args, callback);
    }

    @Override
    public void refreshUser(boolean immediate, UpBaseCallback<User> callback) {
        UpUserDomainLog.logger().debug("refreshUser: immediate={}", immediate);
        // With immediate false and every refresh complete, the cached user is returned as SUCCESS
        // without running an operator; immediate true always dispatches op-refresh_user.
        if (!immediate && this.isRefreshCompleted()) {
            // RefreshCompleted且不强制刷新，立刻返回缓存数据
            UpUserDomainLog.logger().debug("refreshUser: data is updated.");
            UpBaseResult<User> result = new UpBaseResult<>(UpBaseCode.SUCCESS, this.getUser(), null, null);
            UpUserDomainHelper.require(callback != null, () -> callback.onResult(result));
            return;
        }
        UpUserDomainLog.logger().debug("refreshUser: update data now.");
        OperatorManager.operate(this.operatorManager, "op-refresh_user", null, callback);
    }

    @Override
    public Settings getSettings() {
        return this.settings;
    }

    /**
     * 清空所有操作
     */
    public void clearOperators() {
        // Drops the operators held by the operator manager; logOut calls this before dispatching
        // op-log_out.
        this.operatorManager.clearOperators();
    }

    @Override
    public EventHandlerManager provideEventManager() {
        // The provide methods return the exact instances held here, so operators and data sources
        // share this facade's managers, store, scheduler and time delegate.
        return this.eventManager;
    }

    @Override
    public OperatorManager provideOperatorManager() {
        return this.operatorManager;
    }

    @Override
    public UpUserDomainStore provideUpUserDomainStore() {
        return this.userDomainStore;
    }

    @Override
    public UserDataSource provideUserDataSource() {
        return this.userDataSource;
    }

    @Override
    public FamilyDataSource provideFamilyDataSource() {
        return this.familyDataSource;
    }

    @Override
    public DeviceDataSource provideDeviceDataSource() {
        return this.deviceDataSource;
    }

    @Override
    public UpScheduler provideUpScheduler() {
        return this.scheduler;
    }

    @Override
    public TimeDelegate provideTimeDelegate() {
        return this.timeDelegate;
    }

    /**
     * 校验token剩余有效期，不足1小时则刷新token
     */
    @Override
    public void planRefreshTokenTask() {
        final AuthData authData = this.getAuthData();

        if (authData == null) {
            return;
        }
        //若有效时间大于1小时，不刷新token
        if(UpUserDomainHelper.checkRemainingTime(authData, 60 * 60 * 1000L, timeDelegate)){
            return;
        }
        RefreshTokenOp.Args args = new RefreshTokenOp.Args(AuthDataArgs.create(authData), true);
        OperatorManager.operate(this.operatorManager, "op-refresh_token", args, null);
    }

    @Override
    public void applicationWillEnterForegroundCheckRefreshToken() {
        final AuthData authData = this.getAuthData();

        if (authData == null) {
            return;
        }
        // Same as planRefreshTokenTask but with a 600,000 ms (10 minute) threshold, so a token
        // with 30 minutes left is kept.
        if(UpUserDomainHelper.checkRemainingTime(authData, 600 * 1000L, timeDelegate)){
            return;
        }
        RefreshTokenOp.Args args = new RefreshTokenOp.Args(AuthDataArgs.create(authData), true);
        OperatorManager.operate(this.operatorManager, "op-refresh_token", args, null);
    }

    @Override
    public UpUserDomain provideUpUseDomain() {
        // Returns this facade itself as the user domain.
        return this;
    }
}
