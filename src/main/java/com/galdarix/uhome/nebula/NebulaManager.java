/*
 * Runs the one-time startup of the Nebula H5 container integration. The static initialize guard
 * runs onInit on the lazily created singleton at most once per process, then logs the elapsed
 * time. onInit first initializes the common manager and each feature manager. It then configures
 * the VirtualDomain settings with a logic patch, a default SimpleNebulaLauncher and an appended
 * LoginNebulaLauncher, all sharing the UpResourceManager from UpResourceInjection. DNS is enabled
 * only when the server environment is EV_SC.
 */
package com.galdarix.uhome.nebula;

import android.content.Context;
import android.util.Log;

import com.galdarix.uhome.nebula.album.NebulaAlbumManager;
import com.galdarix.uhome.nebula.app.NebulaAppInfoManager;
import com.galdarix.uhome.nebula.authorize.NebulaAuthorizeManager;
import com.galdarix.uhome.nebula.base.NebulaCommonManager;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.launch.LoginNebulaLauncher;
import com.galdarix.uhome.nebula.launch.NebulaPatch;
import com.galdarix.uhome.nebula.launch.SimpleNebulaLauncher;
import com.galdarix.uhome.nebula.location.NebulaLocationManager;
import com.galdarix.uhome.nebula.log.NebulaLogManager;
import com.galdarix.uhome.nebula.message.NebulaMessageManager;
import com.galdarix.uhome.nebula.network.NebulaNetworkManager;
import com.galdarix.uhome.nebula.network.UpNetworkHelper;
import com.galdarix.uhome.nebula.permission.NebulaPermissionManager;
import com.galdarix.uhome.nebula.phone.NebulaPhoneManager;
import com.galdarix.uhome.nebula.recorder.NebulaRecorderManager;
import com.galdarix.uhome.nebula.special.business.NebulaSpecialManager;
import com.galdarix.uhome.nebula.storage.NebulaStorageManager;
import com.galdarix.uhome.nebula.trace.NebulaTraceManager;
import com.galdarix.uhome.nebula.user.NebulaUserManager;
import com.galdarix.uhome.nebula.vdn.NebulaVdnManager;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.config.ServerEnv;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.exception.PageLauncherExistException;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Nebula 接入管理, 所有初始化动作在次完成
 */
public class NebulaManager {
    /**
     * Process-wide guard: compareAndSet lets only the first caller run onInit, and later or
     * concurrent callers return at once without waiting, so they cannot assume setup has finished.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialization makes that creation happen once even across threads.
     */
    private static class Singleton {
        static final NebulaManager INSTANCE = new NebulaManager();
    }

    public static NebulaManager getInstance() {
        return Singleton.INSTANCE;
    }

    private NebulaManager() {
    }

    public static void initialize(Context context) {
        // The flag is set before onInit runs, so if onInit throws, later initialize calls do
        // nothing and setup is not retried.
        if (initialized.compareAndSet(false, true)) {
            long start = System.currentTimeMillis();
            NebulaManager.getInstance().onInit(context);
            // Logs the milliseconds spent inside onInit.
            Log.i("NebulaManager", "UpNebula init success coast time:" + (System.currentTimeMillis() - start));
        }
    }

    private void onInit(Context context) {
        // 初始化 Nebula
        initNebula(context);

        //初始化VDN
        VirtualDomain.Settings settings = VirtualDomain.getInstance().getSettings();
        // One resource manager instance is passed to the patch and to both launchers below.
        UpResourceManager upResourceManager = UpResourceInjection.provideManager();
        settings.registerLogicPatch(new NebulaPatch(upResourceManager));
        try {
            // 设置默认启动器
            settings.setDefaultLauncher(new SimpleNebulaLauncher(upResourceManager));
        } catch (PageLauncherExistException e) {
            // A PageLauncherExistException from setDefaultLauncher is only logged, so setup still
            // goes on to append the login launcher.
            NebulaLog.logger().info("error" + e);
        }
        // Added as an extra launcher next to the default one, so the paths it declares in
        // getHandledPaths are routed to it.
        settings.appendPageLauncher(new LoginNebulaLauncher(upResourceManager));
    }

    /**
     * NebulaCommonManager is initialized first and the feature managers follow in the order
     * written, each receiving the same context; the DNS switch is set last from the current server
     * environment.
     */
    private void initNebula(Context context) {
        //初始化Nebula主类
        NebulaCommonManager.initialize(context);
        // Sets the user-agent suffix on the instance that the preceding initialize call set up.
        NebulaCommonManager.getInstance().setAppendUa("App/SyBird Nebula");

        //初始化NebulaAlbum类
        NebulaAlbumManager.initialize(context);

        //初始化Location类
        NebulaLocationManager.initialize(context);

        //初始化NebulaLog类
        NebulaLogManager.initialize(context);

        //初始化NebulaRecorderManager类
        NebulaRecorderManager.initialize(context);

        //初始化NebulaSpecialManager类
        NebulaSpecialManager.initialize(context);

        //初始化NebulaStorageManager类
        NebulaStorageManager.initialize(context);

        //初始化NebulaUserManager类
        NebulaUserManager.initialize(context);

        //初始化NebulaVdnManager类
        NebulaVdnManager.initialize(context);

        //初始化NebulaPermissionManager类
        NebulaPermissionManager.initialize(context);

        //初始化NebulaTraceManager类
        NebulaTraceManager.initialize(context);

        //初始化NebulaAuthorizeManager类
        NebulaAuthorizeManager.initialize(context);

        //初始化NebulaMessageManager类
        NebulaMessageManager.initialize(context);

        //初始化NebulaPhoneManager类
        NebulaPhoneManager.initialize(context);

        //初始化NebulaAppInfoManager类
        NebulaAppInfoManager.initialize(context);

        //初始化NebulaNetworkManager类
        NebulaNetworkManager.initialize(context);

        //仅在EV_SC环境下启用DNS
        UpNetworkHelper.setDnsEnable(ServerEnv.EV_SC == AppUtils.getServerEnv());

    }

}
