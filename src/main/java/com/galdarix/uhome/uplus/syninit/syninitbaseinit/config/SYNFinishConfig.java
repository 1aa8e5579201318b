/*
 * Runs last in start-up and wires the app to login-state changes. It sets the resource user id
 * once and installs a page-trace provider that reads the current user on every call. It also
 * registers a user-domain listener that reacts to token, user-info and logout events by updating
 * the push registration, the GrowingIO user id, the resource user id and the MPaaS/push binding,
 * and by broadcasting notifications through SYNNotifyHelper. It needs the user-domain, push and
 * page-trace modules already initialised.
 */
package com.galdarix.uhome.uplus.syninit.syninitbaseinit.config;

import android.app.Application;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.growingio.android.sdk.collection.GrowingIO;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upbase.util.ClientId;
import com.galdarix.uhome.uplog.mpaas.MPaaSReporter;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.page.trace.PageTraceInjection;
import com.galdarix.uhome.uplus.page.trace.provider.PageTraceUserDataProvider;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.syninit.syninitbaseinit.helper.SYNNotifyHelper;
import com.galdarix.uhome.uppush.PushCenter;

public class SYNFinishConfig extends SYNBaseConfig {
    public static final String CONFIG_KEY = "config_finish";//标记该配置的唯一ID

    /**
     * Created in the constructor from the Application; the listener uses it to send the refresh
     * and logout notifications.
     */
    private SYNNotifyHelper notifyHelper;

    public SYNFinishConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
        notifyHelper = new SYNNotifyHelper(application);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initParam) {
        // 注册监听
        registerListener(application);
        //PageTrace 中设置用户信息获取接口
        initPageTraceUserDataProvider();
    }

    //PageTrace 中设置用户信息获取接口
    private void initPageTraceUserDataProvider() {
        // The provider keeps no copies. Each getter queries the user domain at call time, so its
        // values follow later logins and logouts, and it returns null when the domain is not
        // initialised or the data is absent.
        PageTraceInjection.provideManager().setUserDataProvider(new PageTraceUserDataProvider() {
            @Override
            public String getUserId() {
                if (UpUserDomainInjection.isInitialized() && UpUserDomainInjection.provideUserDomain().getAuthData() != null) {
                    return UpUserDomainInjection.provideUserDomain().getAuthData().getUHomeUserId();
                }
                return null;
            }

            @Override
            public String getUserCenterId() {
                if (UpUserDomainInjection.isInitialized() && UpUserDomainInjection.provideUserDomain().getUser() != null && UpUserDomainInjection.provideUserDomain().getUser().getInfo() != null) {
                    return UpUserDomainInjection.provideUserDomain().getUser().getInfo().getUserId();
                }
                return null;
            }

            @Override
            public String getAppChannelId() {
                return AppUtils.getAppChannel();
            }
        });
    }

    /**
     * Seeds the resource user id before the listener exists, so a user already present at start-up
     * is reflected without waiting for an event.
     */
    private void registerListener(Application application) {
        // 初始化资源包配置
        initUpResourceSetting();

        // 将登录相关事件做一个分发和处理
        UpUserDomainInjection.provideUserDomain().registerListener((eventName, domain) -> {
            final String ON_LOG_OUT = "onLogOut"; // 登出
            final String ON_WILL_LOG_OUT = "onWillLogOut"; // 即将登出
            final String ON_REFRESH_TOKEN_SUCCESS = "onRefreshTokenSuccess"; // 刷新 Token 成功
            final String ON_REFRESH_USER_SUCCESS = "onRefreshUserSuccess"; // 刷新用户信息成功

            // 根据事件处理对应业务
            switch (eventName) {
                // Push registration is repeated on each token refresh and undone on onWillLogOut
                // below.
                case ON_REFRESH_TOKEN_SUCCESS:
                    // 刷新 Token 成功，注册推送
                    PushCenter.getInstance().register(null);
                    notifyHelper.notifyMessage(SYNNotifyHelper.USER_TOKEN_REFRESHED);
                    break;
                case ON_REFRESH_USER_SUCCESS:
                    // 刷新用户成功
                    updateGrowingIO();
                    notifyHelper.notifyMessage(SYNNotifyHelper.USER_INFO_REFRESHED);
                    break;
                case ON_LOG_OUT:
                    clearGrowingIO();
                    notifyHelper.notifyMessage(SYNNotifyHelper.USER_LOGOUT);
                    break;
                case ON_WILL_LOG_OUT:
                    PushCenter.getInstance().unRegister(null);
                    break;
            }

            // For these five events, and only these, the MPaaS user and push binding are resent
            // and the resource user id is re-read. onRefreshUserSuccess and onWillLogOut do not
            // trigger this.
            if (UpBaseHelper.equals(eventName, ON_REFRESH_TOKEN_SUCCESS)
                    || UpBaseHelper.equals(eventName, "onLoadCachedToken")
                    || UpBaseHelper.equals(eventName, ON_LOG_OUT)
                    || UpBaseHelper.equals(eventName, "onTokenInvalid")
                    || UpBaseHelper.equals(eventName, "onLogInElsewhere")) {
                // 发送与push绑定用户的消息
                sendBindPushUserMessage(application);
                // 设置资源的用户id
                initUpResourceSetting();
            }

            // 即将登出时稍作延迟
            delaySomeTimeAfterOnWillLogOut(eventName);

        });
    }

    /**
     * Sleeps 500 ms only for onWillLogOut, blocking whichever thread delivers the event before the
     * listener returns.
     */
    private void delaySomeTimeAfterOnWillLogOut(String eventName) {
        if (!UpBaseHelper.equals(eventName, "onWillLogOut")) {
            return;
        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void initUpResourceSetting() {
        // Nothing is set if the user domain is unavailable. When no user is logged in, the
        // resource user id is set to null, clearing any earlier one.
        if (UpUserDomainInjection.provideUserDomain() == null) {
            return;
        }
        // 设置用户
        User user = UpUserDomainInjection.provideUserDomain().getUser();
        String userId = user != null ? user.uHomeUserId() : null;
        UpResourceManager.Settings settings = UpResourceInjection.provideSettings();
        if (settings != null) {
            settings.setUserId(userId);
        }
    }

    private void sendBindPushUserMessage(Application application) {
        // 发送与push绑定用户的消息
        String clientId = ClientId.getInstance().get();
        MPaaSReporter.setCurrentUserId(clientId);
        MPaaSReporter.reportUserLogin(clientId);
        Intent intent = new Intent("uplus_mpaas_bind_user_to_push_service");
        intent.putExtra("uplus-mpaas-user-id", clientId);
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
    }

    /**
     * 更新GrowingIO的用户ID
     */
    private void updateGrowingIO() {
        // 用户信息
        User user = UpUserDomainInjection.provideUserDomain().getUser();
        // Uses the user-center id from the user info, the same value the page-trace
        // getUserCenterId returns; without info, GrowingIO keeps its previous id.
        if (user != null && user.getInfo() != null) {
            String userId = user.getInfo().getUserId();
            GrowingIO.getInstance().setUserId(userId);
        }
    }

    private void clearGrowingIO() {
        GrowingIO.getInstance().clearUserId();
    }
}
