/*
 * Initializes the UpLog logging library and its settings from the kit environment and the
 * parameter. UpLoggerInjection.initialize runs first, with an upload delegate and a map from
 * logger names to display labels; the shared manager's settings are changed only after that. A
 * delegate from the caller takes precedence. Otherwise a LogUploadImpl is built whose app-info
 * provider reads AppUtils, AppInfo and the UPM remote config on each call. Logs are saved under
 * external app files when storage is mounted and under internal files otherwise.
 */
package com.galdarix.uhome.uplus.kit.upluskit.uplog;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.galdarix.uhome.upbase.util.AppInfo;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplog.UpLoggerInjection;
import com.galdarix.uhome.uplog.core.define.UpLogEnvDef;
import com.galdarix.uhome.uplog.core.delegate.UploadFileDelegate;
import com.galdarix.uhome.uplog.upload.LogUploadImpl;
import com.galdarix.uhome.uplog.upload.helper.AppInfoProvider;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.base.UPlusKitInit;
import com.galdarix.uhome.uplus.kit.upluskit.entity.UPConfigKeys;
import com.galdarix.uhome.uplus.kit.upluskit.entity.UPMConfig;
import com.galdarix.uhome.uplus.kit.upluskit.entity.UpLogConfig;
import com.galdarix.uhome.uplus.kit.upluskit.helper.InitUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * <p> UpLog
 */
public class UPlusKitUpLogInit implements UPlusKitInit<UPlusKitUpLogParam> {
    /**
     * Rate cap used when the parameter leaves maxLogsPerSecond null; in the conditional at the end
     * of init, this int is widened to long.
     */
    private static final int MAX_LOGS_PER_SECOND = 2400;
    public static final String INIT_KEY = "up_log";

    @Override
    public void init(
            Application application,
            UPlusKitEnvironment environment,
            UPlusKitUpLogParam param) {

        // The logger-name map is built at this moment from the current remote config, so it
        // reflects the config as it stands when init runs.
        UpLoggerInjection.initialize(
                application,
                param.getUploadDelegate() == null ? getUploadFileDelegate(application) : param.getUploadDelegate(),
                getLoggerNamesMap()
        );
        UpLoggerInjection.provideManager().getUpLogSettings().setIsOpenDebug(AppUtils.isDebug());
        UpLoggerInjection.provideManager().getUpLogSettings().enableWriteLog(param.isEnableWrite());
        UpLoggerInjection.provideManager().getUpLogSettings().setVersionName(AppUtils.getVersionName());
        UpLoggerInjection.provideManager().getUpLogSettings().setSaveLogPath(getSaveLogPath(application));
        // Resolved from the kit environment passed in, not from the package type that the upload
        // provider's getLogEnv uses.
        UpLoggerInjection.provideManager().getUpLogSettings().setLogEnv(getLogEnvironment(environment));
        UpLoggerInjection.provideManager().getUpLogSettings().setLogPlatform(param.getPlatDef());
        // 限流设置，默认2400
        UpLoggerInjection.provideManager().setMaxLogsPerSecond(
                param.getMaxLogsPerSecond() == null ? MAX_LOGS_PER_SECOND : param.getMaxLogsPerSecond());
    }

    /**
     * This starts from the tags of the "Log" config white list when present, each named by itself,
     * and adds the built-in logger names on top. Fixed entries overwrite config entries with the
     * same key.
     */
    private Map<String, String> getLoggerNamesMap() {
        UpLogConfig logConfig = UpConfigManager.getInstance().optConfigData(UPConfigKeys.CONFIG_KEY_LOG_TAGS, UpLogConfig.class);
        Map<String, String> upLoggerNamesMap = new HashMap<>();
        // The config object and its list may each be absent; in either case only the fixed names
        // end up in the map.
        if (logConfig != null && logConfig.getWhiteListAndroid() != null) {
            for (String tag : logConfig.getWhiteListAndroid()) {
                upLoggerNamesMap.put(tag, tag);
            }
        }

        // Keys are exact strings, so bracketed and plain forms such as "[UpSystemPlugin]" and
        // "UpSystemPlugin" are separate entries, here sharing one label.
        upLoggerNamesMap.put("[UpPush]", "推送库");
        upLoggerNamesMap.put("UpLog", "日志库");
        upLoggerNamesMap.put("UpCloud", "网络库");
        upLoggerNamesMap.put("UpDownloader", "下载库");
        upLoggerNamesMap.put("UpUserDomain", "用户库");
        upLoggerNamesMap.put("UpVdn", "VDN库");
        upLoggerNamesMap.put("PageTrace", "打点库");
        upLoggerNamesMap.put("UpResource", "资源管理库");
        upLoggerNamesMap.put("UpStorage", "通用存储库");
        upLoggerNamesMap.put("UpTrace", "打点插件");
        upLoggerNamesMap.put("UPlusKit", "初始化组件");
        upLoggerNamesMap.put("UpPlugin", "插件库");
        upLoggerNamesMap.put("UpFamilyPlugin", "家庭插件");
        upLoggerNamesMap.put("FamilyPlugin", "家庭插件");
        upLoggerNamesMap.put("BasePlugin", "基础插件");
        upLoggerNamesMap.put("UpSystemPlugin", "系统插件");
        upLoggerNamesMap.put("UserPlugin", "用户插件");
        upLoggerNamesMap.put("UpPluginResource", "资源插件库");
        upLoggerNamesMap.put("UpHttpPlugin", "Http插件");
        upLoggerNamesMap.put("UpVdnPlugin", "VDN插件");
        upLoggerNamesMap.put("UpNebula", "Nebula库");
        upLoggerNamesMap.put("UpMessage", "消息库");
        upLoggerNamesMap.put("UplusaiPlugin", "AI插件库");
        upLoggerNamesMap.put("[UpNetworkPlugin]", "网络插件");
        upLoggerNamesMap.put("UpUmengPlugin", "友盟插件");
        upLoggerNamesMap.put("[ShortCut]", "剪贴");
        upLoggerNamesMap.put("UpScan", "扫一扫");
        upLoggerNamesMap.put("UpQMPlugin", "QM Plugin");
        upLoggerNamesMap.put("SharePlugin", "SharePlugin");
        upLoggerNamesMap.put("UpOSSPlugin", "OSS Plugin");
        upLoggerNamesMap.put("[UpAiPlugin]", "AI Plugin");
        upLoggerNamesMap.put("UpAlbumPlugin", "图库插件");
        upLoggerNamesMap.put("UpLocationPlugin", "定位插件");
        upLoggerNamesMap.put("[UpVerification]", "验证库");
        upLoggerNamesMap.put("FlutterPluginLog", "Flutter日志");
        upLoggerNamesMap.put("[UpPluginBaseCore]", "C层插件基础库");
        upLoggerNamesMap.put("[UpSharePlugin]", "分享插件");
        upLoggerNamesMap.put("UpWifiPlugin", "Wifi Plugin");
        upLoggerNamesMap.put("HCamera", "Camera");
        upLoggerNamesMap.put("UpScreenShotShareLog", "截屏分享");
        upLoggerNamesMap.put("UpStoragePlugin", "通用存储插件");
        upLoggerNamesMap.put("UpPermissionPlugin", "权限插件");
        upLoggerNamesMap.put("UpPermission", "权限库");
        upLoggerNamesMap.put("[UpAppInfoPlugin]", "APP信息插件");
        upLoggerNamesMap.put("[UpSignRequestPlugin]", "签名请求");
        upLoggerNamesMap.put("[UpSystemPlugin]", "系统插件");
        upLoggerNamesMap.put("UpAppInfo", "APP info");
        upLoggerNamesMap.put("flutter-runtime", "flutter运行日志");

        return upLoggerNamesMap;
    }

    /**
     * Uses the app-specific external files directory when storage reports MEDIA_MOUNTED.
     * getExternalFilesDir can still return null; in that case, and whenever storage is not
     * mounted, the internal files directory is used.
     */
    private String getSaveLogPath(Context mContext) {
        String saveLogPath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File filePath = mContext.getExternalFilesDir(null);
            saveLogPath = filePath == null ? mContext.getFilesDir().getPath() : filePath.getPath();
        } else {
            saveLogPath = mContext.getFilesDir().getPath();
        }
        return saveLogPath;
    }

    /**
     * Only YS maps to UpLogEnvDef.YS; every other value, null included, maps to SC.
     */
    private UpLogEnvDef getLogEnvironment(UPlusKitEnvironment environment) {
        if (environment == UPlusKitEnvironment.YS) {
            return UpLogEnvDef.YS;
        }
        return UpLogEnvDef.SC;
    }

    /**
     * The anonymous provider caches nothing: each getter calls AppUtils, AppInfo or the config
     * manager whenever the uploader asks, so it sees current values. It keeps a reference to
     * application for getLogEnv.
     */
    private UploadFileDelegate getUploadFileDelegate(Application application) {
        return new LogUploadImpl(new AppInfoProvider() {
            @Override
            public String getAppId() {
                return AppUtils.getAppId();
            }

            @Override
            public String getClientId() {
                return AppUtils.getClientId();
            }

            @Override
            public String getVersionName() {
                return AppInfo.getInstance().getVersionName();
            }

            @Override
            public int getVersionCode() {
                return AppInfo.getInstance().getVersionCode();
            }

            @Override
            public String getUpmAppId() {
                UPMConfig upmConfig = UpConfigManager.getInstance().optConfigData(UPConfigKeys.CONFIG_KEY_UPM, UPMConfig.class);
                // A missing config or an empty ID is logged through the Log.e proxy, and the
                // getter returns an empty string rather than null.
                if (upmConfig == null || TextUtils.isEmpty(upmConfig.getUpmAppId())) {
                    UPlusKitUpLogInitLancet.logError("UPlusKit", "UploadFileDelegate，UPMConfig cannot get upmAppId.");
                    return "";
                }
                return upmConfig.getUpmAppId();
            }

            @Override
            public UpLogEnvDef getLogEnv() {
                // Decides from the installed package type: only the zone test package gives SC,
                // and any other type gives YS.
                String packageType = InitUtils.getPackageType(application);
                UpLogEnvDef envDef = UpLogEnvDef.SC;
                if (!InitUtils.ZONE_TEST_PACKAGE.equals(packageType)) {
                    envDef = UpLogEnvDef.YS;
                }
                return envDef;
            }
        });
    }

}
