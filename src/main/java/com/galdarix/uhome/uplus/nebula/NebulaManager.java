/*
 * Sets up the H5 container layer at most once. It initializes the bundled Nebula managers, then
 * the optional plugins the host picked through setOptionalNebulaPlugins, then configures
 * VirtualDomain's default launchers, page launchers and logic patches. Configuration is read from
 * UpConfigManager: "MainPage" gives the main-page model and "H5Container" gives the user-agent
 * suffix. One instance is held by a nested holder class, and initialize guards onInit with an
 * AtomicBoolean. The optional plugin list is read only during initialization, so
 * setOptionalNebulaPlugins must be called before initialize to have any effect.
 */
package com.galdarix.uhome.uplus.nebula;

import android.content.Context;

import com.galdarix.uhome.nebula.album.NebulaAlbumManager;
import com.galdarix.uhome.nebula.app.NebulaAppInfoManager;
import com.galdarix.uhome.nebula.base.NebulaCommonManager;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.core.H5LoadingViewProvider;
import com.galdarix.uhome.nebula.core.NebulaModuleData;
import com.galdarix.uhome.nebula.log.NebulaLogManager;
import com.galdarix.uhome.nebula.message.NebulaMessageManager;
import com.galdarix.uhome.nebula.network.NebulaNetworkManager;
import com.galdarix.uhome.nebula.network.UpNetworkHelper;
import com.galdarix.uhome.nebula.permission.NebulaPermissionManager;
import com.galdarix.uhome.nebula.phone.NebulaPhoneManager;
import com.galdarix.uhome.nebula.plugins.NebulaPluginsManager;
import com.galdarix.uhome.nebula.storage.NebulaStorageManager;
import com.galdarix.uhome.nebula.user.NebulaUserManager;
import com.galdarix.uhome.nebula.vdn.NebulaVdnManager;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.config.ServerEnv;
import com.galdarix.uhome.uplus.nebula.launch.LoginNebulaLauncher;
import com.galdarix.uhome.uplus.nebula.launch.MixtureH5ContainerLauncher;
import com.galdarix.uhome.uplus.nebula.launch.NebulaFilterPatch;
import com.galdarix.uhome.uplus.nebula.launch.NebulaPatch;
import com.galdarix.uhome.uplus.nebula.launch.SimpleNebulaLauncher;
import com.galdarix.uhome.uplus.nebula.launch.UpH5MainPageLauncher;
import com.galdarix.uhome.uplus.nebula.model.H5ModelData;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.exception.PageLauncherExistException;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class NebulaManager {

    public static final String NEBULA_BLUETOOTH = "nebula-bluetooth";
    public static final String NEBULA_LOCATION = "nebula-location";
    public static final String NEBULA_RECORDER = "nebula-recorder";
    public static final String NEBULA_SPECIAL_BUSINESS = "nebula-special-business";
    public static final String NEBULA_DEVICE = "nebula-device";
    public static final String NEBULA_SPEECH_RECOGNITION = "nebula-speech-recognition";
    public static final String NEBULA_STEP = "nebula-step";
    public static final String NEBULA_TRACE = "nebula-trace";
    public static final String NEBULA_AUTHORIZE = "nebula-authorize";
    public static final String NEBULA_RESOURCE = "nebula-resource";

    /**
     * Set to true before onInit runs, so later initialize calls do nothing even if the first setup
     * threw.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    private GrowingIoInterface growingIo;
    /**
     * Maps each public plugin key to a class whose static initialize(Context) is called
     * reflectively; requested keys missing from this map are ignored.
     */
    private Map<String, String> optionalPluginsClassName = new HashMap<String, String>() {
        {
            put(NEBULA_BLUETOOTH, "com.galdarix.uhome.nebula.bluetooth.NebulaBlueToothManager");
            put(NEBULA_LOCATION, "com.galdarix.uhome.nebula.location.NebulaLocationManager");
            put(NEBULA_RECORDER, "com.galdarix.uhome.nebula.recorder.NebulaRecorderManager");
            put(NEBULA_SPECIAL_BUSINESS, "com.galdarix.uhome.nebula.special.business.NebulaSpecialManager");
            put(NEBULA_DEVICE, "com.galdarix.uhome.nebula.device.NebulaDeviceManager");
            put(NEBULA_SPEECH_RECOGNITION, "com.galdarix.uhome.nebula.speech.recognition.NebulaSpeechManager");
            put(NEBULA_STEP, "com.galdarix.uhome.nebula.step.NebulaStepManager");
            put(NEBULA_TRACE, "com.galdarix.uhome.nebula.trace.NebulaTraceManager");
            put(NEBULA_AUTHORIZE, "com.galdarix.uhome.nebula.authorize.NebulaAuthorizeManager");
            put(NEBULA_RESOURCE, "com.galdarix.uhome.nebula.resource.NebulaResourceManager");
        }
    };
    /**
     * Plugin keys chosen by the host; null or empty means no optional plugin is loaded.
     */
    private String[] optionalNebulaPlugins;
    /**
     * Main-page model from the "MainPage" config entry; may be null, which getH5ModleData hides
     * from callers.
     */
    private H5ModelData h5ModleData;
    private String[] configForResHideStatusBar;

    private NebulaManager() {
    }

    public static NebulaManager getInstance() {
        return NebulaManager.Singleton.INSTANCE;
    }

    /**
     * Only the first of any repeated or concurrent calls runs onInit; the elapsed milliseconds are
     * then logged through the Log.i proxy.
     */
    public static void initialize(Context context) {
        if (initialized.compareAndSet(false, true)) {
            long beginTime = System.currentTimeMillis();
            NebulaManager.getInstance().onInit(context);
            NebulaManager$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_info("NebulaManager",
                    "UpNebula init success coast time:" + (System.currentTimeMillis() - beginTime));
        }
    }

    private void onInit(Context context) {
        // Read before the launchers are set up, because the main-page type below depends on it.
        this.h5ModleData = UpConfigManager.getInstance().optConfigData("MainPage", H5ModelData.class);

        this.initNebula(context);
        VirtualDomain.Settings settings = VirtualDomain.getInstance().getSettings();
        // Removes the stock default launchers for file, http and https before this class installs
        // its own.
        settings.removeDefaultLauncherByScheme("file");
        settings.removeDefaultLauncherByScheme("http");
        settings.removeDefaultLauncherByScheme("https");
        settings.setDefaultLauncherEnabled(true);
        UpResourceManager resourceManager = UpResourceInjection.provideManager();
        settings.registerLogicPatch(new NebulaPatch(resourceManager));
        settings.registerLogicPatch(new NebulaFilterPatch());
        // The H5 main-page launcher is appended only when the config names the main page type
        // "H5", compared ignoring case; with no config it is skipped.
        if(this.h5ModleData != null) {
            String mainPageType = this.h5ModleData.getMainPageType();
            if("H5".equalsIgnoreCase(mainPageType)) {
                settings.appendPageLauncher(new UpH5MainPageLauncher());
            }
        }

        // If the first setDefaultLauncher throws PageLauncherExistException, the Mixture launcher
        // is never set; the error is only logged and setup goes on.
        try {
            settings.setDefaultLauncher(new SimpleNebulaLauncher(resourceManager));
            settings.setDefaultLauncher(new MixtureH5ContainerLauncher());
        } catch (PageLauncherExistException e) {
            NebulaLog.logger().info("error"+e);
        }
        // The login launcher is appended last, after both default launchers.
        settings.appendPageLauncher(new LoginNebulaLauncher(resourceManager));
    }

    private void initNebula(Context context) {
        // Runs first, because the user-agent suffix is set on its instance just below.
        NebulaCommonManager.initialize(context);
        NebulaModuleData nebulaModuleData = UpConfigManager.getInstance().optConfigData("H5Container", NebulaModuleData.class);
        if (nebulaModuleData != null) {
            String userAgent = nebulaModuleData.getUserAgent();
            // A null user agent leaves the appended UA unchanged.
            if (userAgent != null) {
                NebulaCommonManager.getInstance().setAppendUa(userAgent);
            }
        }

        NebulaAlbumManager.initialize(context);
        NebulaLogManager.initialize(context);
        NebulaStorageManager.initialize(context);
        NebulaUserManager.initialize(context);
        NebulaVdnManager.initialize(context);
        NebulaPermissionManager.initialize(context);
        NebulaMessageManager.initialize(context);
        NebulaPhoneManager.initialize(context);
        NebulaAppInfoManager.initialize(context);

        NebulaNetworkManager.initialize(context);
        // Optional plugins start after the bundled managers and the network manager.
        initOptinalNebulaPlugins(context);
        // DNS is enabled only when the current server environment is ServerEnv.EV_SC, and disabled
        // for every other environment.
        UpNetworkHelper.setDnsEnable(ServerEnv.EV_SC == AppUtils.getServerEnv());

        // An exception from the plugins manager is printed and logged rather than thrown, so
        // initialize still returns normally.
        try{
            NebulaPluginsManager.initialize(context);
        }catch (Exception e){
            e.printStackTrace();
            NebulaLog.logger().error("NebulaPluginsManager initialize exception",e);
        }

    }

    /**
     * Walks the host's keys in order. Unknown keys are skipped, and a duplicate key runs that
     * plugin's initialize again.
     */
    private void initOptinalNebulaPlugins(Context context) {
        String[] optionalPlugins = this.getOptionalNebulaPlugins();
        if (optionalPlugins != null && optionalPlugins.length > 0){
            for (String optional:optionalPlugins){
                if(this.optionalPluginsClassName.containsKey(optional)){
                    this.optionalPluginsInit(context,this.optionalPluginsClassName.get(optional));
                }
            }
        }
    }

    /**
     * invoke is given null as the target, so initialize has to be static. A missing class, a
     * missing method or an exception inside initialize is only logged, so one failing plugin does
     * not stop the others.
     */
    private void optionalPluginsInit(Context context, String className) {
        try {
            // Optional plugins are loaded reflectively so they need not be on the classpath
            Class<?> cls = Class.forName(className);
            Method opMethod = cls.getMethod("initialize", Context.class);
            opMethod.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
            NebulaLog.logger().error("OptionalPlugins initialize exception", e);
        }

    }

    /**
     * Null until setGrowingIo is called; this class only stores it.
     */
    public GrowingIoInterface getGrowingIo() {
        return growingIo;
    }

    public void setGrowingIo(GrowingIoInterface growingIo) {
        this.growingIo = growingIo;
    }

    public String[] getOptionalNebulaPlugins() {
        return this.optionalNebulaPlugins;
    }

    /**
     * Has no effect after initialize, because the list is read only during initialization.
     */
    public void setOptionalNebulaPlugins(String[] optionalPlugins) {
        this.optionalNebulaPlugins = optionalPlugins;
    }

    /**
     * Not stored here; it is forwarded to the NebulaCommonManager instance.
     */
    public void setH5LoadingViewProvider(H5LoadingViewProvider h5LoadingViewProvider) {
        NebulaCommonManager.getInstance().setLoadingViewProvider(h5LoadingViewProvider);
    }


    public String[] getConfigForResHideStatusBar() {
        return this.configForResHideStatusBar;
    }

    public void setConfigForResHideStatusBar(String[] configForResHideStatusBar) {
        this.configForResHideStatusBar = configForResHideStatusBar;
    }

    /**
     * Never returns null. Before initialize, or when no config was found, each call returns a new
     * empty H5ModelData, so changes made to it are not kept.
     */
    public H5ModelData getH5ModleData() {
        return this.h5ModleData == null ? new H5ModelData(): this.h5ModleData;
    }


    /**
     * The JVM's class initialization creates INSTANCE once, when getInstance first touches this
     * holder.
     */
    private static class Singleton {
        static final NebulaManager INSTANCE = new NebulaManager();

        private Singleton() {
        }
    }
}
