/*
 * Runs the app's self-upgrade flow: after init stores the context, ids, config and a UI delegate
 * proxy, the getters lazily pull data source, UI, tracker and permission objects from that proxy
 * and storage, time, system and scheduler delegates from LocalDelegateManager. Two version checks
 * send a request on the scheduler's io thread and handle the reply on its ui thread. The available
 * check (type 1) keeps its reply in serviceInfoAuto for a later forced-upgrade check, and the full
 * check (type 0) keeps its reply in serviceInfoManual for a later download request. Both end in
 * checkFullCallBack, which reports to the caller, may delete the downloaded package and may clear
 * serviceInfoManual. Preferences are plain keys in the storage delegate.
 */
package com.galdarix.uhome.uplus.upgrade.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.downloader.UpDownloadListener;
import com.galdarix.uhome.uplus.downloader.UpDownloadRecord;
import com.galdarix.uhome.uplus.upgrade.AppUpgradeLifecycle;
import com.galdarix.uhome.uplus.upgrade.UpgradeScheduler;
import com.galdarix.uhome.uplus.upgrade.constants.Constants;
import com.galdarix.uhome.uplus.upgrade.delegate.PermissionDelegate;
import com.galdarix.uhome.uplus.upgrade.delegate.StorageDelegate;
import com.galdarix.uhome.uplus.upgrade.delegate.SystemDelegate;
import com.galdarix.uhome.uplus.upgrade.delegate.TimeDelegate;
import com.galdarix.uhome.uplus.upgrade.delegate.UIDelegateProxy;
import com.galdarix.uhome.uplus.upgrade.delegate.UIProvider;
import com.galdarix.uhome.uplus.upgrade.listener.NotificationListener;
import com.galdarix.uhome.uplus.upgrade.listener.PermissionListener;
import com.galdarix.uhome.uplus.upgrade.model.ServiceVersionData;
import com.galdarix.uhome.uplus.upgrade.model.UpVersionRequest;
import com.galdarix.uhome.uplus.upgrade.model.UpgradeConfig;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgrade.provider.EventTraceProvider;
import com.galdarix.uhome.uplus.upgrade.provider.SimpleEventTraceProvider;
import com.galdarix.uhome.uplus.upgrade.provider.TrackerProvider;
import com.galdarix.uhome.uplus.upgrade.provider.UpgradeDataSourceProvider;
import com.galdarix.uhome.uplus.upgrade.provider.VersionCallBack;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeLog;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UpgradeManager {
    /**
     * Created eagerly at class load, so getInstance never returns null; the context, config, app
     * id and client id below are static and shared through this one instance.
     */
    private static UpgradeManager instance = new UpgradeManager();
    private UpgradeDataSourceProvider sourceProvider;
    private TrackerProvider trackerProvider;
    private UIProvider uiProvider;
    private PermissionDelegate permissionDelegate;

    private static Context mContext;
    private static UpgradeConfig config;
    private static String appId;
    private static String clientId;
    /**
     * Source of the data source, UI, tracker, permission and notification objects; a getter that
     * reads it while it is null throws NullPointerException, so init must run first.
     */
    private UIDelegateProxy uiDelegateProxy;
    private StorageDelegate storageDelegate;
    private TimeDelegate timeDelegate;
    private SystemDelegate systemDelegate;
    private UpgradeScheduler scheduler;

    private String userId;

    /**
     * Reply of the last full check, read by applyDownloadFile; checkFullCallBack sets it to null
     * whenever it reports false.
     */
    private ServiceVersionData serviceInfoManual;
    /**
     * Reply of the last available check, read by checkNeedUpgradeForceVersion; set to null when
     * that check fails, but left as it was when the reply is null.
     */
    private ServiceVersionData serviceInfoAuto;

    /**
     * Starts with a default so getEventTraceProvider never returns null.
     */
    private EventTraceProvider eventTraceProvider = new SimpleEventTraceProvider();

    private UpgradeManager() {
    }

    public static UpgradeManager getInstance() {
        return instance;
    }


    /**
     * Throws instead of returning null, so a call made before init fails at once with a clear
     * message.
     */
    public static Context getContext() {
        if (mContext == null) {
            throw new RuntimeException("can not init first");
        }
        return mContext;
    }

    public static String getAppId() {
        return appId;
    }

    public UpgradeConfig getConfig() {
        return config;
    }

    /**
     * Must run before any check, download or delegate getter. The application context must be an
     * Application, or the cast throws ClassCastException.
     */
    public void init(Context context, String appId, String clientId, UpgradeConfig config, UIDelegateProxy uiDelegateProxy) {
        reInit();
        UpgradeManager.mContext = context;
        UpgradeManager.config = config;
        UpgradeManager.appId = appId;
        UpgradeManager.clientId = clientId;
        this.uiDelegateProxy = uiDelegateProxy;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(AppUpgradeLifecycle.getInstance());
    }

    /**
     * Clears the proxy and the cached source, tracker, storage, permission, time and system
     * objects so the next getter fetches them again; uiProvider and scheduler keep their cached
     * values.
     */
    private void reInit() {
        UpgradeLog.logger().info("UpgradeManager reInit");
        uiDelegateProxy = null;
        sourceProvider = null;
        trackerProvider = null;
        storageDelegate = null;
        permissionDelegate = null;
        timeDelegate = null;
        systemDelegate = null;

    }

    /**
     * Fetched from the proxy on first use and cached; a null answer is not cached, so the next
     * call asks the proxy again.
     */
    public UpgradeDataSourceProvider getSourceProvider() {
        if (sourceProvider == null) {
            sourceProvider = uiDelegateProxy.getSourceProvider();
        }
        return sourceProvider;
    }


    public UIProvider getUiProvider() {
        if (uiProvider == null) {
            uiProvider = uiDelegateProxy.getUiProvider();
        }
        return uiProvider;
    }

    public TrackerProvider getTrackerProvider() {
        if (trackerProvider == null) {
            trackerProvider = uiDelegateProxy.getTrackerProvider();
        }
        return trackerProvider;
    }

    /**
     * Built from the static context, so init must have set it before the first call.
     */
    public StorageDelegate getStorageDelegate() {
        if (storageDelegate == null) {
            storageDelegate = LocalDelegateManager.getInstance().getStorageDelegate(mContext);
        }
        return storageDelegate;
    }

    public TimeDelegate getTimeDelegate() {
        if (timeDelegate == null) {
            timeDelegate = LocalDelegateManager.getInstance().getTimeDelegate();
        }
        return timeDelegate;
    }

    public SystemDelegate getSystemDelegate() {
        if (systemDelegate == null) {
            systemDelegate = LocalDelegateManager.getInstance().getSystemDelegate();
        }
        return systemDelegate;
    }

    /**
     * Supplies the io and ui schedulers that both version checks use.
     */
    public UpgradeScheduler getUpgradeScheduler() {
        if (scheduler == null) {
            scheduler = LocalDelegateManager.getInstance().getUpgradeScheduler();
        }
        return scheduler;
    }

    public PermissionDelegate getPermissionDelegate() {
        if (permissionDelegate == null) {
            permissionDelegate = uiDelegateProxy.getPermissionDelegate();
        }
        return permissionDelegate;
    }


    /**
     * Not cached: the proxy is asked again on every download.
     */
    private NotificationListener getNotificationListener() {
        return uiDelegateProxy.getNotificationListener();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    /**
     * Version name string, compared against server versions by UpgradeUtil and sent in every
     * request.
     */
    public String getCurrentVersion() {
        String apkVersion = getSystemDelegate().getCurrentApkVersion(mContext);
        UpgradeLog.logger().info("getCurrentVersion apkVersion =" + apkVersion);
        return apkVersion;
    }

    /**
     * Numeric version code, sent as a string in requests and tracking.
     */
    private long getCurrentVersionCode() {
        long apkVersionCode = getSystemDelegate().getCurrentApkVersionCode(mContext);
        return apkVersionCode;
    }

    /**
     * 申请文件下载
     *
     * @param isShowNotification 是否控制显示状态栏
     */
    public void applyDownloadFile(boolean isShowNotification) {
        // Only a stored full-check reply can be downloaded here; nothing happens before a full
        // check, after one that reported false, or when the reply has no recommended version.
        if (serviceInfoManual == null)
            return;
        VersionInfo versionInfo = serviceInfoManual.getRecommendVersion();
        if (versionInfo != null) {
            applyDownloadFile(isShowNotification, versionInfo);
        }
    }

    public void applyDownloadFile(boolean isShowNotification, VersionInfo versionInfo) {
        // versionInfo must be non-null, since its toString is called for the log before the
        // download starts.
        UpgradeLog.logger().info("applyDownloadFile isShowNotification=" + isShowNotification + "versionInfo=" + versionInfo.toString());
        downloadFile(isShowNotification, versionInfo);
    }

    /**
     * 设置升级事件跟踪
     */
    public void setEventTraceProvider(EventTraceProvider eventTraceProvider) {
        // A null argument is ignored so the current provider stays in place.
        if (eventTraceProvider == null) {
            return;
        }
        this.eventTraceProvider = eventTraceProvider;
    }

    public EventTraceProvider getEventTraceProvider() {
        return eventTraceProvider;
    }

    /**
     * Asks for notification permission when a notification is wanted, otherwise tells the
     * notification listener to clear its notification. The task always goes to the upgrade
     * download directory under a fixed file name, and an exception from creating it is only
     * logged.
     */
    private void downloadFile(boolean needNotification, VersionInfo versionInfo) {

        UpgradeLog.logger().info("downloadApk isShowNotification = {}", needNotification);
        String downloadUrl = versionInfo.getResUrl();
        NotificationListener listener = getNotificationListener();
        // Built before the permission step; the notification listener handed in may be null.
        UpDownloadListener upDownloadListener = LocalDelegateManager.getInstance().getDownloadListener(needNotification, versionInfo, listener);
        if (needNotification) {
            applyNotificationPermission();
        } else {
            if (listener != null) {
                listener.onNotificationClear();
            }
        }
        try {
            DownloadManager.getInstance().createDownloadTask(downloadUrl, UpgradeUtil.getDownloadDir(mContext), "uplus.apk", null, upDownloadListener);
        } catch (Exception e) {
            UpgradeLog.logger().error("downloadApk error= {}", e);
        }
    }

    /**
     * Skips the request when the forbid flag is set or when the stored apply date is the same
     * calendar day as the time from the time delegate.
     */
    private void applyNotificationPermission() {
        if (isNotificationApplyForbid()) {
            return;
        }
        Date date = getNotificationApplyTime();
        Date nowDate = new Date(getTimeDelegate().getCurrentTime());
        if (date != null) {
            // The Date getters use the default time zone, so two times an hour apart but on either
            // side of midnight count as different days.
            if (nowDate.getYear() == date.getYear() && nowDate.getMonth() == date.getMonth() && nowDate.getDate() == date.getDate()) {
                UpgradeLog.logger().info(" applyNotificationPermission same day return");
                return;
            }
        }
        // Results are only logged; the download goes ahead whether permission is granted or
        // denied.
        getPermissionDelegate().requestPermission(mContext, new PermissionListener() {
            @Override
            public void permissionGranted(String[] permissions) {
                UpgradeLog.logger().info(" applyNotificationPermission permissionGranted");
            }

            @Override
            public void permissionDenied(String[] permissions) {
                UpgradeLog.logger().info(" applyNotificationPermission permissionDenied");
            }
        }, "com.uhome.haier.PERMISSION_NOTIFICATION");
    }


    /**
     * ui 页面可用版本检查接口,传递结果
     */
    public void checkServiceAvailableVersion(String userId, VersionCallBack back) {
        // The current version is read once, so the request and the later comparison use the same
        // value; replies go to hasNewVersion and failures to checkServiceAvailableError.
        UpgradeScheduler scheduler=getUpgradeScheduler();
        UpgradeLog.logger().info("checkServiceAvailableVersion");

        String currentVersion = getCurrentVersion();
        getSourceProvider().checkVersion(getVersionRequest(currentVersion, 1, userId)).
                subscribeOn(scheduler.io()).
                observeOn(scheduler.ui()).
                subscribe(serviceVersionData -> hasNewVersion(serviceVersionData, currentVersion, userId, back),
                        throwable -> checkServiceAvailableError(back, throwable));
    }

    /**
     * Reports true only when a recommended version exists and checkAndUpgradeVersion returns true.
     * Example: recommended version present but checkAndUpgradeVersion false gives
     * checkFullCallBack(back, false, true), so the package is kept, the caller gets false and
     * serviceInfoManual is cleared.
     */
    private void hasNewVersion(ServiceVersionData serviceVersionInfo, String currentVersion, String userId, VersionCallBack back) {
        if (serviceVersionInfo == null) {
            UpgradeLog.logger().info("checkServiceAvailableVersion serviceVersionInfo is empty");
            checkFullCallBack(back, false, false);
            return;
        }
        // Tracking runs for every non-null reply, before the recommended version is looked at.
        if (getTrackerProvider() != null) {
            getTrackerProvider().onCurrentVersionInfo(serviceVersionInfo.getCurrentType(), currentVersion,
                    String.valueOf(getCurrentVersionCode()), userId, appId);
        }
        // Stored even without a recommended version, because checkNeedUpgradeForceVersion reads
        // the force version from it.
        serviceInfoAuto = serviceVersionInfo;
        UpgradeLog.logger().info("checkServiceAvailableVersion serviceVersionInfo =" + serviceVersionInfo);
        boolean isRealHadNewVersion = false;
        VersionInfo versionInfo = serviceVersionInfo.getRecommendVersion();
        boolean realHadNewVersion = versionInfo != null;

        if (realHadNewVersion) {
            // Marked AUTO before checkAndUpgradeVersion sees it.
            versionInfo.setCheckState(Constants.CheckState.AUTO);
            isRealHadNewVersion = UpgradeUtil.checkAndUpgradeVersion(mContext, currentVersion, versionInfo);
        }
        checkFullCallBack(back, isRealHadNewVersion, realHadNewVersion);
    }

    /**
     * Dropping the stored reply keeps checkNeedUpgradeForceVersion from acting on an earlier
     * check's data.
     */
    private void checkServiceAvailableError(VersionCallBack back, Throwable throwable) {
        serviceInfoAuto = null;
        UpgradeLog.logger().error("checkServiceAvailableVersion error" + throwable.getMessage());
        checkFullCallBack(back, false, false);
    }

    /**
     * ui 最新版本检查 不带用户 id
     */
    public void checkServiceFullVersion(boolean isClickUpgrade, VersionCallBack back) {
        // Uses the id from setUserId, which is null if it was never set.
        checkServiceFullVersion(isClickUpgrade, userId, back);
    }

    /**
     * ui 最新版本检查，控制升级提示
     */
    public void checkServiceFullVersion(boolean isClickUpgrade, String userId, VersionCallBack back) {
        // Same flow as the available check but with type 0; replies go to hasNewFullVersion and
        // failures to checkServiceFullError.
        UpgradeScheduler scheduler = getInstance().getUpgradeScheduler();
        UpgradeLog.logger().info("checkServiceFullVersion alertUpgradeUI=" + isClickUpgrade);
        String currentVersion = getCurrentVersion();
        getSourceProvider().checkVersion(getVersionRequest(currentVersion, 0, userId)).
                subscribeOn(scheduler.io()).
                observeOn(scheduler.ui()).
                subscribe(serviceVersionData -> hasNewFullVersion(serviceVersionData, currentVersion, isClickUpgrade, back),
                        throwable -> checkServiceFullError(isClickUpgrade, back, throwable));
    }

    private void hasNewFullVersion(ServiceVersionData serviceVersionInfo, String currentVersion, boolean isClickUpgrade, VersionCallBack back) {
        // Every failing branch here reports false, which clears serviceInfoManual and deletes any
        // downloaded package, and shows the already-newest toast on a user click.
        if (serviceVersionInfo == null) {
            UpgradeLog.logger().info("checkServiceAvailableVersion serviceVersionInfo is empty");
            checkFullCallBack(back, false, false);
            tipCurrentNew(isClickUpgrade);
            return;
        }
        // Stored before the recommended version is checked; if there is none, the false callback
        // right after clears it again.
        serviceInfoManual = serviceVersionInfo;
        UpgradeLog.logger().info("checkServiceFullVersion serviceVersionInfo =" + serviceVersionInfo);
        VersionInfo versionInfo = serviceVersionInfo.getRecommendVersion();

        if (versionInfo == null) {
            checkFullCallBack(back, false, false);
            tipCurrentNew(isClickUpgrade);
            return;
        }
        // STATE_RUNNING means the task is still downloading; then only a toast is shown on a user click,
        // and the check state is left unchanged so an in-flight download is not restarted.
        boolean hasNewVersion = UpgradeUtil.compareVersion(currentVersion, versionInfo.getAppVersion());
        // One value feeds both flags, so when compareVersion returns false the caller gets false,
        // the downloaded package is deleted and serviceInfoManual is cleared.
        checkFullCallBack(back, hasNewVersion, hasNewVersion);
        // Looked up by resource URL, the same key downloadFile passes to createDownloadTask.
        UpDownloadRecord record = DownloadManager.getInstance().getTask(versionInfo.getResUrl());

        // STATE_RUNNING: the task is still downloading
        if (record != null && record.getState() == UpDownloadRecord.STATE_RUNNING) {
            if (isClickUpgrade) {
                getUiProvider().showToast(mContext, UIProvider.UpgradeTip.DOWNLOADING);
            }
        } else {
            // Marked MANUAL only when no download for this URL is running.
            versionInfo.setCheckState(Constants.CheckState.MANUAL);

            if (hasNewVersion) {
                // The upgrade flow starts only on a user click; a background full check just
                // updates the stored reply and the callback.
                if (isClickUpgrade) {
                    UpgradeUtil.checkAndUpgradeVersion(mContext, currentVersion, versionInfo);
                }
            } else {

                tipCurrentNew(isClickUpgrade);
            }
        }
    }

    /**
     * serviceInfoManual needs no separate reset here, since the false callback clears it.
     */
    private void checkServiceFullError(boolean isClickUpgrade, VersionCallBack back, Throwable throwable) {
        UpgradeLog.logger().error("checkServiceFullVersion error" + throwable.getMessage());
        checkFullCallBack(back, false, false);
        tipCurrentNew(isClickUpgrade);
    }

    /**
     * The package is deleted before the callback when isRealHadNewVersion is false;
     * serviceInfoManual is cleared after it, so a callback receiving false still sees the reply
     * stored for this check.
     */
    private void checkFullCallBack(VersionCallBack back, boolean callbackValue, boolean isRealHadNewVersion) {
        UpgradeLog.logger().error("checkServiceAvailableVersion checkFullCallBack callbackValue={},isRealHadNewVersion={}", callbackValue, isRealHadNewVersion);
        if (!isRealHadNewVersion) {
            UpgradeUtil.deleteDownloadedApp(mContext);
        }
        if (back != null) {
            back.callBack(callbackValue);
        }
        if (!callbackValue) {
            serviceInfoManual = null;
        }

    }

    /**
     * Toast shows only for a user-started check; background checks stay silent.
     */
    private void tipCurrentNew(boolean isClickUpgrade) {

        if (isClickUpgrade) {
            getUiProvider().showToast(mContext, UIProvider.UpgradeTip.CURRENT_ALREADY_NEW);
        }
    }

    /**
     * 使用 checkServiceAvailableVersion 得到的强制版本信息，检查并执行强制升级
     */
    public void checkNeedUpgradeForceVersion() {
        // Depends on an earlier successful available check; without a stored reply or a force
        // version it does nothing.
        UpgradeLog.logger().info("checkNeedUpgradeForceVersion");
        if (serviceInfoAuto == null) {
            return;
        }
        VersionInfo versionInfo = serviceInfoAuto.getForceVersion();
        if (versionInfo == null) {
            return;
        }
        // Marked forced and official before checkAndUpgradeVersion runs, whatever the server set.
        versionInfo.setIsForce(VersionInfo.FORCE);
        versionInfo.setType(Constants.VersionType.OFFICIAL);
        String currentVersion = getCurrentVersion();
        UpgradeUtil.checkAndUpgradeVersion(mContext, currentVersion, versionInfo);
    }

    /**
     * 检测 wifi 是否连接
     *
     * @return true: wifi 连接 false: wifi 未连接
     */
    public boolean isWifiConnected() {
        // Asks the system delegate with the static context, so init must have run.
        boolean isWifiConnected = getSystemDelegate().isWifiConnected(mContext);
        UpgradeLog.logger().info("isWifiConnected = " + isWifiConnected);
        return isWifiConnected;
    }

    /**
     * 检测网络是否连接
     *
     * @return true: 网络连接 false: 网络未连接
     */
    public boolean isNetWorkAvailable() {
        boolean isActivityConnected = getSystemDelegate().isNetWorkAvailable(mContext);
        return isActivityConnected;
    }


    /**
     * A missing tracker provider is tolerated, so tracking calls do nothing when the proxy
     * supplies none.
     */
    public void trackerUpgradeAlert(VersionInfo versionInfo) {
        TrackerProvider trackerProvider = getTrackerProvider();
        if (trackerProvider != null) {
            trackerProvider.onReceiveUpgradeAlert(versionInfo);
        }
    }

    public void trackerUpgrade(VersionInfo versionInfo) {
        TrackerProvider trackerProvider = getTrackerProvider();
        if (trackerProvider != null) {
            trackerProvider.onClickUpgrade(versionInfo);
        }
    }


    /**
     * Check type 1 is sent by the available check and 0 by the full check; userId may be null.
     */
    private UpVersionRequest getVersionRequest(String currentVersion, int checkType, String userId) {

        String appId = UpgradeManager.getAppId();
        long versionCode = getInstance().getCurrentVersionCode();
        UpVersionRequest upVersionRequest =
                new UpVersionRequest(appId, currentVersion, String.valueOf(versionCode), checkType, userId);
        UpgradeLog.logger().info("upVersionRequest = {}", upVersionRequest.toString());
        return upVersionRequest;
    }

    /**
     * 获取 wifi 下自动下载安装配置
     *
     * @return boolean wifi 下自动下载安装开关
     */
    public synchronized boolean isWifiAutoDownload() {
        // Defaults to true when the key has never been written; synchronized with the setter so a
        // read and a write do not interleave.
        boolean wifiAutoDownload = getStorageDelegate().getBooleanValue("wifi_auto_download", true);
        UpgradeLog.logger().info("isWifiAutoDownload = " + wifiAutoDownload);
        return wifiAutoDownload;
    }

    /**
     * 设置 wifi 下自动下载安装配置
     *
     * @param isOpen wifi 下自动下载安装开关
     */
    public synchronized void setWifiAutoDownload(boolean isOpen) {
        UpgradeLog.logger().info("setWifiAutoDownload = " + isOpen);
        getStorageDelegate().putBooleanValue("wifi_auto_download", isOpen);
    }

    /**
     * 获得当前是否 禁止通知权限申请
     *
     * @return true 禁止 false 不禁止
     */
    public boolean isNotificationApplyForbid() {
        // Defaults to false, so permission requests are allowed until this is set.
        boolean isForbid = getStorageDelegate().getBooleanValue("notification_apply_forbid", false);
        UpgradeLog.logger().info("isNotificationApplyForbid = " + isForbid);
        return isForbid;
    }

    /**
     * 设置是否 禁止通知权限申请
     *
     * @param isForbid 是否禁止
     */
    public void setNotificationApplyForbid(boolean isForbid) {
        UpgradeLog.logger().info("setNotificationApplyForbid = {} ", isForbid);
        getStorageDelegate().putBooleanValue("notification_apply_forbid", isForbid);
    }

    /**
     * 获取存储的通知权限申请日期
     *
     * @return 通知权限申请日期，未存储或解析失败时为 null
     */
    public Date getNotificationApplyTime() {
        // Returns null when the key is missing or empty and when parsing fails; a parsed date is
        // midnight of that day in the default time zone.
        String dateStr = getStorageDelegate().getStringValue("notification_apply_time", "");
        UpgradeLog.logger().info("getNotificationApplyTime = {}", dateStr);
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        if (!TextUtils.isEmpty(dateStr)) {
            try {
                date = ft.parse(dateStr);
            } catch (ParseException e) {
                UpgradeLog.logger().error("date parse = {} ", e);
            }
        }
        return date;
    }

    /**
     * 以日期字符串存储通知权限申请时间
     *
     * @param date 通知权限申请日期
     */
    public void setNotificationApplyTime(Date date) {
        // date must be non-null; the time of day is dropped, so reading it back gives midnight of
        // the same local day.
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = ft.format(date);
        UpgradeLog.logger().info("setNotificationApplyTime date = {} simpleDate = {} ", date, dateStr);
        getStorageDelegate().putStringValue("notification_apply_time", dateStr);

    }

}
