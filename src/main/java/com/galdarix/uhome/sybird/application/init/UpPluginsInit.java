/*
 * Registers the app's hybrid-plugin managers across two phases. Pre-init first initializes
 * PluginActionManager with the application and then the core managers for resource, storage,
 * signing, system (including the desktop shortcut maker), VDN, network tracking, app info and
 * user. Initialize starts with UpPluginInjection, writes the gray-mode flag and user-center URL
 * into the plugin cache, and then initializes share, location, permission, HTTP and UnionPay. It
 * also switches off automatic Wi-Fi upgrade downloads, sets the general trace presenter and
 * finishes with initPluginTwo.
 */
package com.galdarix.uhome.sybird.application.init;

import android.app.Application;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.sybird.utils.TracePresenter;
import com.galdarix.uhome.sybird.utils.TracePresenterUpLocation;
import com.galdarix.uhome.sybird.utils.UpMainTraceUtil;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.UpAlbumPluginManager;
import com.galdarix.uhome.uplus.plugin.upalipayplugin.UpAliPayPluginManager;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.UpAppInfoPluginManager;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.manager.UpAudioRecorderPluginManager;
import com.galdarix.uhome.uplus.plugin.uphttp.UpHttpPluginManager;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.UpLocationPluginManager;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.utils.UpLocationTrace;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.GrowingIOInterface;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.UpNetworkPluginManager;
import com.galdarix.uhome.uplus.plugin.upossplugin.manager.UpOSSPluginManager;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.UpPermissionPluginManager;
import com.galdarix.uhome.uplus.plugin.upshareplugin.UpPluginShareManager;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.UpSignRequestPluginManager;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.UpPluginStorageManager;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.UpSystemPluginManager;
import com.galdarix.uhome.uplus.plugin.upumengplugin.UpUmengPluginManager;
import com.galdarix.uhome.uplus.plugin.upunionpayplugin.UpUnionPayPluginManager;
import com.galdarix.uhome.uplus.plugin.upuserplugin.UpPluginUserManager;
import com.galdarix.uhome.uplus.plugin.upvdnplugin.UpVdnPluginManager;
import com.galdarix.uhome.uplus.plugins.UpSystemPluginsInitInjection;
import com.galdarix.uhome.uplus.plugins.core.UpPluginCacheUtils;
import com.galdarix.uhome.uplus.plugins.core.UpPluginInjection;
import com.galdarix.uhome.uplus.plugins.core.UpPluginTrace;
import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;
import com.galdarix.uhome.uplus.upgradeplugin.UpPluginUpgradeManager;
import com.galdarix.uhome.uplus.upresourceplugin.UpPluginResourceManager;

import org.json.JSONObject;

public class UpPluginsInit implements IUpInit {
    @Override
    public void preInit(Application application) {
        // Runs with the application before any plugin manager below calls its init.
        PluginActionManager.initialize(application);
        //资源插件
        UpPluginResourceManager.getInstance().init();
        //本地数据存储
        UpPluginStorageManager.getInstance().init();
        //网络处理插件 签名
        UpSignRequestPluginManager.getInstance().init();
        //系统操作插件
        UpSystemPluginManager.getInstance().init();
        // the app's desktop shortcut maker, for the plugin action and the H5 system module
        AppShortCutMaker shortCutMaker = new AppShortCutMaker();
        // One shortcut maker instance goes both to the system plugin manager and to the
        // system-plugins injection delegate, so both routes use the same object.
        UpSystemPluginManager.getInstance().setShortCutProvider(shortCutMaker);
        UpSystemPluginsInitInjection.getInstance().setDelegate(shortCutMaker);
        //VDN 插件
        UpVdnPluginManager.getInstance().init();
        //网络插件（埋点回调）
        UpNetworkPluginManager.getInstance().init(new GrowingIOInterface() {
            @Override
            public void track(String eventId, JSONObject jsonObject) {
                // Each network-plugin event is sent to UpMainTraceUtil first and only then written
                // to the info log.
                UpMainTraceUtil.trace(eventId, jsonObject);
                Log.logger().info("UpPluginsInit UpNetworkPluginManager track:" + eventId + " " + jsonObject.toString());
            }
        });
        //app info
        UpAppInfoPluginManager.getInstance().init();

        // The user plugin manager is the last step of pre-init.
        UpPluginUserManager.getInstance().init();
    }

    @Override
    public void initialize(Application application) {
        // Initialized before the cache values and the remaining plugin managers in this phase.
        UpPluginInjection.initialize(application);

        // The boolean is stored as the string "true" or "false" under the gray-mode key.
        UpPluginCacheUtils.putString("uplus_plugin_gray_mode", String.valueOf(AppUtils.isGrayMode()));
        UpPluginCacheUtils.putString("uplus_plugin_haier_user_center_url", AppUtils.getUserCenterUrl());

        //分享插件
        UpPluginShareManager.getInstance().init();
        // Each share event is logged at error level with its ID and data and then forwarded to
        // UpMainTraceUtil unchanged.
        UpPluginShareManager.getInstance().setGrowingIOInterface((eventId, data) -> {
            Log.logger().error("ShareGrowingIOInterface eventId={} traceData={}", eventId, data);
            UpMainTraceUtil.trace(eventId, data);
        });
        //定位插件
        UpLocationPluginManager.getInstance().init();
        // Location tracing gets its own presenter, separate from the general TracePresenter set
        // further down.
        UpLocationTrace.getInstance().setUpPluginTraceContract(new TracePresenterUpLocation());
        //权限插件
        UpPermissionPluginManager.getInstance().init();
        //Http 插件
        UpHttpPluginManager.getInstance().init(application);
        //银联支付
        UpUnionPayPluginManager.getInstance().init();
        // Writes false for "wifi_auto_download" every time this phase runs, replacing whatever
        // value the upgrade storage held before.
        UpgradeManager.getInstance().getStorageDelegate().putBooleanValue("wifi_auto_download", false);

        // Plugin traces in general go through TracePresenter, set after the individual managers
        // are initialized.
        UpPluginTrace.getInstance().setUpPluginTraceContract(new TracePresenter());

        // The remaining managers start only after everything above in this phase.
        initPluginTwo();
    }

    /**
     * Initializes OSS, Alipay, audio recorder, album, Umeng and upgrade plugin managers in that
     * order, each with a no-argument init.
     */
    private void initPluginTwo() {
        //OSS 插件
        UpOSSPluginManager.getInstance().init();
        //支付宝支付插件
        UpAliPayPluginManager.getInstance().init();
        //录音插件
        UpAudioRecorderPluginManager.getInstance().init();
        //相册插件
        UpAlbumPluginManager.getInstance().init();
        //友盟插件
        UpUmengPluginManager.getInstance().init();
        //升级插件
        UpPluginUpgradeManager.getInstance().init();
    }

}
