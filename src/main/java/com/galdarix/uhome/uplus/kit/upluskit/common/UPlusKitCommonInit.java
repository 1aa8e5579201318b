/*
 * Runs the shared setup that links the modules together. It registers a VDN logic patch, hooks
 * push broadcasts and language changes, points log and resource settings at the current user,
 * starts background resource work, subscribes to user-domain actions and gives page trace a user
 * data provider. Init stores the application and a notify helper in fields before registering the
 * user-domain listener, because each later action goes through handleAccountAction,
 * handleDataChangeAction and handleOtherListener, which use them. Resource work runs off the
 * calling thread: a preset package on the AsyncTask pool, cleanup on the io scheduler, and preload
 * plus auto-upgrade 4.5 s later.
 */
package com.galdarix.uhome.uplus.kit.upluskit.common;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplog.UpLoggerInjection;
import com.galdarix.uhome.uplog.core.UpLogSettings;
import com.galdarix.uhome.uplog.core.UpLoggerManager;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.foundation.user.LastLoginInfo;
import com.galdarix.uhome.uplus.kit.upluskit.R;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitLog;
import com.galdarix.uhome.uplus.kit.upluskit.base.UPlusKitInit;
import com.galdarix.uhome.uplus.kit.upluskit.entity.UPConfigKeys;
import com.galdarix.uhome.uplus.kit.upluskit.entity.UPPushConfig;
import com.galdarix.uhome.uplus.kit.upluskit.entity.UPResourceConfig;
import com.galdarix.uhome.uplus.kit.upluskit.entity.UpResourceToggle;
import com.galdarix.uhome.uplus.kit.upluskit.helper.UPNotifyHelper;
import com.galdarix.uhome.uplus.kit.upluskit.uppush.PushEventReceiver;
import com.galdarix.uhome.sybird.login.sso.domain.ForceLogoutActivity;
import com.galdarix.uhome.sybird.login.sso.domain.KickedReceiver;
import com.galdarix.uhome.uplus.page.trace.PageTraceInjection;
import com.galdarix.uhome.uplus.page.trace.provider.PageTraceUserDataProvider;
import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.domain.UpPreloadResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.presentation.download.SpecifyResourceVersionPatcher;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uppush.PushCenter;
import com.galdarix.uhome.uppush.Settings;
import com.galdarix.uhome.uppush.model.api.PushAbilityAction;
import com.galdarix.uhome.vdn.VirtualDomain;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class UPlusKitCommonInit implements UPlusKitInit<UPlusKitCommonInitParam> {
    public static final String INIT_KEY = "up_common_init";

    /**
     * Function-toggle name looked up in config to decide whether useless-resource cleanup runs.
     */
    private static final String UP_RESOURCE_TOGGLE                  = "UPResource";
    /**
     * Set by init and read by later callbacks such as showForceLogoutDialog, which builds its text
     * and starts its activity from it.
     */
    private              Application application;
    /**
     * Created in init before the listener is registered, since account and data-change actions
     * post notifications through it.
     */
    private              UPNotifyHelper notifyHelper;
    /**
     * Gives page trace user IDs from the user domain and returns null rather than throwing when
     * the domain is not initialized or the data is absent. Each getter calls provideUserDomain
     * again at every step, so the catch turns a NullPointerException on the final read into a null
     * result logged with the login state.
     */
    private PageTraceUserDataProvider pageTraceUserDataProvider = new PageTraceUserDataProvider() {
        @Override
        public String getUserId() {
            if (!UpUserDomainInjection.isInitialized()) {
                return null;
            }
            //provideUserDomain().getAuthData() 可能为空，这边提前做一层空验证
            if (UpUserDomainInjection.provideUserDomain().getAuthData() == null) {
                return null;
            }

            try {
                // The UHome user ID comes from auth data, whereas getUserCenterId reads the user
                // info's ID.
                return UpUserDomainInjection.provideUserDomain().getAuthData().getUHomeUserId();
            } catch (NullPointerException e) {
                UpUserLoginState loginState = UpUserDomainInjection.provideUserDomain().getLoginState();
                UPlusKitLog.logger().info(" getUserId NullPointerException  UpUserLoginState = {} ", loginState);
                return null;
            }
        }

        @Override
        public String getUserCenterId() {
            if (!UpUserDomainInjection.isInitialized()) {
                return null;
            }
            // Returns null when there is no user or no user info, before the try below.
            if (UpUserDomainInjection.provideUserDomain().getUser() == null
                    || UpUserDomainInjection.provideUserDomain().getUser().getInfo() == null) {
                return null;
            }

            try {
                return UpUserDomainInjection.provideUserDomain().getUser().getInfo().getUserId();
            } catch (NullPointerException e) {
                UpUserLoginState loginState = UpUserDomainInjection.provideUserDomain().getLoginState();
                UPlusKitLog.logger().info(" getUserCenterId NullPointerException loginState {} ", loginState);
                return null;
            }
        }

        @Override
        public String getAppChannelId() {
            return AppUtils.getAppChannel();
        }
    };

    /**
     * An empty stored value marks the first run, on which cleanup is skipped and the value is set
     * to complete.
     */
    private static final String KEY_CANCEL_CLEAN_ON_FIRST_INSTALL = "exeCancelCleanOnFirstInstall";

    /**
     * The param is not read. notifyHelper must be assigned before initUserDomainSetting registers
     * the listener that calls it.
     */
    @Override
    public void init(final Application application, final UPlusKitEnvironment environment, UPlusKitCommonInitParam param) {

        this.application = application;

        this.notifyHelper = new UPNotifyHelper(application);
        //注册VDN的补丁
        registerLogicPatch();

        //初始化推送
        initPushSetting();

        //初始化日志
        initLogSetting();

        //初始化资源
        initResourceSetting();

        //初始化用户Domain
        initUserDomainSetting();

        //初始化页面跟踪
        initPageTraceSetting();
    }

    private void registerLogicPatch() {
        VirtualDomain.getInstance().getSettings().registerLogicPatch(SpecifyResourceVersionPatcher.getInstance());
    }

    /**
     * Both receivers are registered for the same new-message action, so each such local broadcast
     * reaches both the push event receiver and the kicked receiver. A language change re-registers
     * the push ID with the abilities currently in config.
     */
    private void initPushSetting() {
        //注册PushService接收消息的广播
        LocalBroadcastManager.getInstance(application)
                .registerReceiver(new PushEventReceiver(), new IntentFilter("com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE"));
        // single-client login: a push saying the account logged in on another client logs this one out
        LocalBroadcastManager.getInstance(application)
                .registerReceiver(new KickedReceiver(), new IntentFilter("com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE"));
        //注册语言变更后自动设置
        Settings.getInstance().setLanguageChangeListener(language -> registerPushidToIotServer());
    }

    /**
     * 初始化页面埋点SDK
     */
    private void initPageTraceSetting() {
        PageTraceInjection.provideManager().setUserDataProvider(pageTraceUserDataProvider);
    }

    /**
     * With no user or no user info, fetchUserId yields null and setUpLogUserId keeps the old ID;
     * the upload checks run either way.
     */
    private void initLogSetting() {
        //设置UpLogger
        setUpLogUserId(fetchUserId());

        UpLoggerInjection.provideManager().checkNeedToUploadLogFiles();

        //检查异常日志并上传
        UpLoggerInjection.checkExceptionForUpload();
    }

    /**
     * The listener is registered before the token refresh starts on the AsyncTask pool, so it is
     * in place for any action the refresh raises; the refresh does not block init.
     */
    private void initUserDomainSetting() {
        registerUserDomainListener();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> UpUserDomainInjection.provideUserDomain().autoRefreshToken(null));
    }

    /**
     * Unlike the log, the resource user ID is always written, as an empty string when no user is
     * known; the preset package result is only logged.
     */
    private void initResourceSetting() {
        //设置UpResource
        setUpResourceUserId(fetchUserId());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> UpResourceInjection.presetResPkg(application, result -> UPlusKitLog.logger().info("presetResPkg result= {}", result)));

        //清理无用资源，首次安装时不清理
        Schedulers.io()
                .scheduleDirect(() -> {
                    // An empty value means first run: the flag is written and this pass returns,
                    // so cleanup starts on the next init.
                    String hasRun = UpStorageInjection.INSTANCE.getStorage().getStringValue
                            (KEY_CANCEL_CLEAN_ON_FIRST_INSTALL, "");
                    if (TextUtils.isEmpty(hasRun)) {
                        UpStorageInjection.INSTANCE.getStorage().putStringValue(KEY_CANCEL_CLEAN_ON_FIRST_INSTALL, "complete");
                        return;
                    }
                    //尝试从配置中心获取清理无用资源的开关配置，如果有获取到配置，则根据开关配置决定；否则还是清理无用资源
                    Object optFunctionToggle = UpConfigManager.getInstance().optFunctionToggle(UP_RESOURCE_TOGGLE);
                    // A missing toggle, or one that fails to parse, leaves cleanup on; only a
                    // parsed toggle whose cleanUselessResource is false skips it.
                    if (optFunctionToggle != null) {
                        UpResourceToggle upResourceToggle = null;
                        try {
                            upResourceToggle = new Gson().fromJson(optFunctionToggle.toString(), UpResourceToggle.class);
                        } catch (Exception e) {
                            UPlusKitLog.logger().error("cleanUselessResource exception: {}", e.toString());
                        }

                        if (upResourceToggle != null && !upResourceToggle.cleanUselessResource) {
                            // 不自动删除无用资源
                            return;
                        }
                    }
                    UpResourceInjection.provideManager()
                            .cleanUselessResource(7500L);
                });

        //延时4.5s后预加载资源并自动升级本地资源
        Schedulers.io().scheduleDirect(() -> {
            // Runs once 4500 ms after scheduling; preload is requested before auto-upgrade is
            // called, both in the same io task.
            preloadAndQueryResources();
            UpResourceInjection.provideManager().autoUpgradeLocalResources();
        }, 4500, TimeUnit.MILLISECONDS);

    }

    /**
     * Null leaves the previous log user ID in place, which is why the logout paths pass "0" rather
     * than null; a missing log manager or settings object also makes this a no-op.
     */
    private void setUpLogUserId(String userId) {
        if (UpLoggerInjection.provideManager() == null) {
            return;
        }
        if (userId == null) {
            return;
        }
        UpLogSettings setting = UpLoggerManager.getInstance().getUpLogSettings();
        if (setting != null) {
            setting.setUserId(userId);
        }
    }

    /**
     * Null becomes an empty string, so the resource settings always receive a non-null ID, the
     * same value the logout paths pass directly.
     */
    private void setUpResourceUserId(String userId) {
        UpResourceManager.Settings resourceSettings = UpResourceInjection.provideSettings();
        if (resourceSettings != null) {
            resourceSettings.setUserId(userId == null ? "" : userId);
        }
    }

    /**
     * Reads the user-center ID from user info, the same source as getUserCenterId, and gives null
     * when there is no user or no info.
     */
    private String fetchUserId() {
        //获取开发平台的用户信息
        User user = UpUserDomainInjection.provideUserDomain().getUser();
        return (user != null && user.getInfo() != null) ? user.getInfo().getUserId() : null;
    }

    /**
     * Takes the ID from auth data via getUcUserId; a null domain or null auth data gives null.
     */
    private String getUserIdForUserDomain() {
        UpUserDomain upUserDomain = UpUserDomainInjection.provideUserDomain();
        if (upUserDomain == null) {
            return null;
        }
        AuthData authData = UpUserDomainInjection.provideUserDomain()
                .getAuthData();
        return authData != null ? authData.getUcUserId() : null;
    }

    /**
     * Each action passes through all three handlers in order, so one action such as
     * onLogInElsewhere can clear IDs, schedule the dialog and unregister push.
     */
    private void registerUserDomainListener() {
        //设置用户domian监听器
        UpUserDomainInjection.provideUserDomain().registerListener((action, upUserDomain) -> {

            UPlusKitLog.logger().info("registerUserDomainListener receive action{}:", action);

            handleAccountAction(action);

            handleDataChangeAction(action);

            //处理其他通知逻辑，比如推送的注销通知逻辑
            handleOtherListener(action);

        });
    }

    private void handleOtherListener(String action) {
        // These actions are also handled in handleAccountAction. Push unregistering for them
        // happens here.
        if (matchAction(action, "onLogInElsewhere", "onTokenInvalid", "onTokenMismatchDevice")) {
            if (PushCenter.getInstance() != null) {
                PushCenter.getInstance().unRegister(null);
            }
        }
    }

    /**
     * Compares with UpBaseHelper.equals and returns on the first matching target; a null or empty
     * target list gives false.
     */
    private boolean matchAction(String action, String... targets) {
        if (targets == null || targets.length == 0) {
            return false;
        }

        for (String s : targets) {
            if (UpBaseHelper.equals(action, s)) {
                return true;
            }
        }

        return false;
    }

    private void handleAccountAction(String action) {
        // Switching on a String throws NullPointerException when action is null; actions with no
        // case here do nothing here but may still be handled by the other two handlers.
        switch (action) {
            case "onRefreshTokenSuccess":
                // Re-registers push, notifies listeners, then updates log and resource IDs from
                // auth data; a null ID keeps the old log ID but empties the resource ID.
                registerPushidToIotServer();
                notifyHelper.notifyMessage(UPNotifyHelper.USER_TOKEN_REFRESHED);
                String userIdForUserDomain = getUserIdForUserDomain();
                setUpLogUserId(userIdForUserDomain);
                setUpResourceUserId(userIdForUserDomain);
                break;
            case "onRefreshUserSuccess":
                notifyHelper.notifyMessage(UPNotifyHelper.USER_INFO_REFRESHED);
                break;
            case "onLogOut":
                // Logout marks the log user as "0" and the resource user as empty.
                setUpLogUserId("0");
                setUpResourceUserId("");
                notifyHelper.notifyMessage(UPNotifyHelper.USER_LOGOUT);
                break;
            case "onLogInElsewhere":
                setUpLogUserId("0");
                setUpResourceUserId("");
                // Waits 300 ms on the io scheduler, then shows the forced-logout screen on the
                // main thread; IDs are cleared before the wait.
                Observable<Long> timer = Observable.timer(300, TimeUnit.MILLISECONDS);
                timer.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> showForceLogoutDialog());
                break;
            case "onTokenInvalid":
            // Falls through from onTokenInvalid: both only clear IDs here, and handleOtherListener
            // unregisters push for them.
            case "onTokenMismatchDevice":
                setUpLogUserId("0");
                setUpResourceUserId("");
                break;
            case "onWillLogOut":
                // Push unregisters here before the 500 ms sleep, which blocks whichever thread
                // delivered the action.
                if (PushCenter.getInstance() != null) {
                    PushCenter.getInstance().unRegister(null);
                }

                delaySomeTimeAfterOnWillLogOut();
                break;
        }
    }

    private void registerPushidToIotServer() {
        // Registers with the config's abilities each time; with no configured abilities an empty
        // set is passed, not null.
        if (PushCenter.getInstance() != null) {
            PushCenter.getInstance().register(readAbilitiesFromConfig(), null);
        }
    }

    /**
     * 从配置中获取已有的推送能力，配置中的值可能无法转换为{@link PushAbilityAction}而抛出异常，
     * 所以需要额外try/catch起来。
     *
     * @return 有效的push action集合。
     */
    private Set<PushAbilityAction> readAbilitiesFromConfig() {
        Set<PushAbilityAction> result = new HashSet<>();
        UPPushConfig pushConfig = UpConfigManager.getInstance().optConfigData(UPConfigKeys.CONFIG_KEY_PUSH, UPPushConfig.class);
        if (pushConfig == null || pushConfig.getRegisterAbilities() == null) {
            UPlusKitLog.logger().info("UPPush config, no push RegisterAbilities have configured");
            return result;
        }

        Set<String> rawAbilities = pushConfig.getRegisterAbilities();
        // Blank entries are skipped, and names that valueOf rejects are logged and dropped, so
        // three entries with one blank and one unknown yield a one-element set.
        for (String s : rawAbilities) {
            if (TextUtils.isEmpty(s)) {
                continue;
            }

            PushAbilityAction pushAbilityAction = null;
            try {
                pushAbilityAction = PushAbilityAction.valueOf(s);
            } catch (Exception e) {
                UPlusKitLog.logger().warn("UPPush config, push config {} convert error ", s, e);
            }

            if (pushAbilityAction != null) {
                result.add(pushAbilityAction);
            }
        }

        UPlusKitLog.logger().info("UPPush config, app configured push RegisterAbilities is {}", result);
        return result;
    }

    private void showForceLogoutDialog() {
        LastLoginInfo lastLoginInfo = UpUserDomainInjection.provideUserDomain().getLastLoginInfo();
        String format = "";
        // Chooses the text with both login time and mobile when the last login's mobile is
        // non-blank, otherwise the time-only text.
        if (UpBaseHelper.isNotBlank(lastLoginInfo.getMobile())) {
            format = String.format(application.getString(R.string.logout_with_other_mobile_tip_brand), lastLoginInfo.getLoginTime(), lastLoginInfo.getMobile());
        } else {
            format = String.format(application.getString(R.string.logout_with_other_mobile_tip), lastLoginInfo.getLoginTime());
        }
        Intent intent = new Intent(application, ForceLogoutActivity.class);
        // Required because the activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("force_content", format);
        intent.putExtra("force_title", application.getResources().getString(R.string.main_force_logout_dialog_title));
        application.startActivity(intent);
    }

    private void delaySomeTimeAfterOnWillLogOut() {
        //退出登录前阻塞500ms
        try {
            // An interrupt ends the wait early and is only printed.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void handleDataChangeAction(String action) {
        // Maps four data actions to notifications and ignores the rest.
        switch (action) {
            case "onRefreshCompleted":
                notifyHelper.notifyMessage(UPNotifyHelper.USER_REFRESH_COMPLETED);
                break;
            case "onCurrentFamilyChanged":
                notifyHelper.notifyMessage(UPNotifyHelper.USER_CURRENT_FAMILY_CHANGE);
                break;
            case "onRefreshFamilyListSuccess":
                notifyHelper.notifyMessage(UPNotifyHelper.USER_FAMILY_LIST_CHANGE);
                break;
            case "onRefreshDeviceListSuccess":
                notifyHelper.notifyMessage(UPNotifyHelper.USER_DEVICE_LIST_CHANGE);
                break;
        }
    }

    /**
     * Config that is absent or has no preload list is logged and the method returns; otherwise
     * each list entry becomes one preload request, the batch result is only logged and prompts are
     * ignored.
     */
    private void preloadAndQueryResources() {
        UPResourceConfig resourceConfig = UpConfigManager.getInstance().optConfigData(UPConfigKeys.CONFIG_KEY_RESOURCE, UPResourceConfig.class);
        if (resourceConfig == null || resourceConfig.getPreloadResourceList() == null) {
            UPlusKitLog.logger().info("ResourceConfig is empty");
            return;
        }

        LinkedList<UpPreloadResourceInfo> upPreloadResourceInfos = new LinkedList<>();
        List<Map<String, String>> resources = resourceConfig.getPreloadResourceList();
        for (Map<String, String> resource : resources) {
            // Reads the name and type keys of each map; a missing key passes null through.
            upPreloadResourceInfos.add(new UpPreloadResourceInfo(resource.get("name"), UpResourceType.fromText(resource.get("type"))));
        }

        UpResourceInjection.provideManager()
                .preloadNormalResList(upPreloadResourceInfos, new UpResourceCallback() {
                    @Override
                    public void onResult(UpResourceResult<UpResourceInfo> batchResult) {
                        UPlusKitLog.logger().info("batch install preload resources: {}", batchResult);
                    }

                    @Override
                    public void onPrompt(UpResourcePrompter.PromptAction action) {
                    }
                });
    }
}
