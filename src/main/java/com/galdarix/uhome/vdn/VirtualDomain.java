/*
 * Holds a single process-wide navigation facade that opens pages by URL and returns results
 * between them. initialize builds a Vdns table, a Navigator, a PageLaunchPad, a PageMonitor and an
 * AutoPatcher, wires the navigator to the other four, and keeps the one instance that getInstance
 * hands out. The navigation methods log their arguments and delegate to the Navigator. The inner
 * Settings object changes the same component instances at runtime. The static helpers read page
 * data out of intents through VdnHelper and never touch the singleton.
 */
package com.galdarix.uhome.vdn;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galdarix.uhome.vdn.autopatch.AutoPatcher;
import com.galdarix.uhome.vdn.autopatch.DeviceModelToUrlMapProvider;
import com.galdarix.uhome.vdn.autopatch.DevicePagePatch;
import com.galdarix.uhome.vdn.autopatch.LogicPatch;
import com.galdarix.uhome.vdn.exception.BadUrlException;
import com.galdarix.uhome.vdn.exception.DuplicateTableItemException;
import com.galdarix.uhome.vdn.exception.NotInitializedException;
import com.galdarix.uhome.vdn.exception.PageLauncherExistException;
import com.galdarix.uhome.vdn.exception.PageNotFoundException;
import com.galdarix.uhome.vdn.launcher.PageLaunchPad;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.launcher.app.RouterTableReader;
import com.galdarix.uhome.vdn.monitor.PageMonitor;
import com.galdarix.uhome.vdn.navigator.Navigator;
import com.galdarix.uhome.vdn.provider.RawTableReader;
import com.galdarix.uhome.vdn.scheduler.impl.VdnSchedulerImpl;
import com.galdarix.uhome.vdn.util.AppUtils;
import com.galdarix.uhome.vdn.util.Utils;
import com.galdarix.uhome.vdn.util.VdnHelper;
import com.galdarix.uhome.vdn.util.VdnLog;
import com.galdarix.uhome.vdn.vdns.DnsTableReader;
import com.galdarix.uhome.vdn.vdns.Vdns;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public class VirtualDomain {

    /**
     * Zero sets no flag bits, so passing it means no page option.
     */
    public static final long FLAG_NULL = 0L;
    /**
     * Flags are single bits of a long and can be OR-ed together: both options give 0x300000000L.
     * The long literal 0x1L matters, because an int shift by 33 wraps to a shift by 1 and would
     * give 2.
     */
    public static final long FLAG_CLOSE_CURRENT_PAGE = 0x1L << 33;
    public static final long FLAG_OPEN_PAGE_IN_BROWSER = 0x1L << 32;

    public static final String VERSION = "2.7.1";
    public static final String PARAM_EXPORT = "VDN_export";
    public static final String DUMMY_PAGE_ORIGIN_URL = "http://localhost/index.html";

    /**
     * Of these metadata keys, validateMetaData reads the version and app id.
     */
    public static final String METADATA_KEY_VERSION = "VIRTUAL_DOMAIN_VERSION";
    public static final String METADATA_KEY_APP_ID = "APP_ID";
    public static final String METADATA_KEY_APP_KEY = "APP_KEY";

    public static final String INTENT_ACTION = "com.galdarix.uhome.vdn.intent.action";

    public static final String KEY_PAGE_URL = "KEY_PAGE_URL";
    public static final String KEY_PAGE_ORIGIN_URL = "KEY_PAGE_ORIGIN_URL";
    public static final String KEY_PAGE_ERROR = "KEY_PAGE_ERROR";
    public static final String KEY_PAGE_PARAMETER = "KEY_PAGE_PARAMETER";
    public static final String KEY_PAGE_FLAG = "KEY_PAGE_FLAG";
    public static final String KEY_PAGE_ID = "KEY_PAGE_ID";
    public static final String KEY_PAGE_APP_PACKAGE = "KEY_PAGE_APP_PACKAGE";
    public static final String KEY_VDN_BUNDLE = "com.galdarix.uhome.vdn.KEY_VDN_BUNDLE";

    /**
     * Stays null until initialize runs, and getInstance throws while it is null.
     */
    private static VirtualDomain instance;

    /**
     * Final and created in the constructor, so the Settings object is bound to this instance and
     * reaches its components through the outer fields.
     */
    private final Settings settings;
    private Vdns vdns;
    private Navigator navigator;
    private PageLaunchPad launchPad;
    private PageMonitor monitor;
    private AutoPatcher autoPatcher;

    /**
     * Logging is set up before any component exists, so initializeComponents and the components it
     * starts can log.
     */
    private VirtualDomain(Application application, RawTableReader dnsTableReader, RawTableReader routerTableReader) {
        settings = new Settings();

        VdnLog.initialize(application.getApplicationContext());
        Logger logger = VdnLog.logger();
        logger.info("VirtualDomain() : VERSION = {}", VERSION);

        // initialize all components
        initializeComponents(application, dnsTableReader, routerTableReader);

        logger.info("VirtualDomain.VirtualDomain() : initialized !");
    }

    /**
     * Builds the default DNS and router table readers from the application itself.
     */
    public synchronized static void initialize(Application application) {
        initialize(application, new DnsTableReader(application), new RouterTableReader(application), false);
    }

    /**
     * Runs under the class lock, so concurrent first calls create one instance. Any later call
     * returns without effect, and the readers passed to it are discarded.
     */
    public synchronized static void initialize(Application application,
                                               RawTableReader dnsTableReader, RawTableReader routerTableReader, boolean tryUpdateVdnsTable) {
        if (Utils.isNull(instance)) {
            instance = new VirtualDomain(application, dnsTableReader, routerTableReader);
        }
    }

    /**
     * Throws NotInitializedException rather than returning null, so callers fail fast if
     * initialize has not run.
     */
    public static VirtualDomain getInstance() {
        if (Utils.isNull(instance)) {
            throw new NotInitializedException("Please initialize the VirtualDomain first !");
        }
        return instance;
    }

    /**
     * Checks the app's manifest metadata and throws IllegalArgumentException at the first failure:
     * a missing bundle, a version not exactly equal to VERSION, or an empty app id. An absent
     * version key yields null, which also fails the equals check.
     */
    private void validateMetaData(final Context context) {
        Logger logger = VdnLog.logger();

        Bundle metaData = AppUtils.getAppMetaData(context);
        if (Utils.isNull(metaData)) {
            throw new IllegalArgumentException("VirtualDomain need some metadata in AndroidManifest.xml !");
        }

        String vdnVersion = metaData.getString(METADATA_KEY_VERSION);
        if (!VERSION.equals(vdnVersion)) {
            String errorMessage = getMetaDataValueErrorMessage(METADATA_KEY_VERSION, vdnVersion, VERSION);
            throw new IllegalArgumentException(errorMessage);
        }

        String appId = metaData.getString(METADATA_KEY_APP_ID);
        if (Utils.isEmptyString(appId)) {
            throw new IllegalArgumentException(String.format("The value of metadata \"%s\" should not be empty in AndroidManifest.xml !", METADATA_KEY_APP_ID));
        }

        logger.info("validateMetaData() : vdnVersion = {}, appId = {}", vdnVersion, appId);
        logger.info("validateMetaData() : DONE !");
    }

    /**
     * For example, key VIRTUAL_DOMAIN_VERSION with actual "1.0" and expected VERSION gives:
     * Incorrect value of metadata "VIRTUAL_DOMAIN_VERSION" in AndroidManifest.xml : "1.0", it
     * should be : "<VERSION>" !
     */
    private String getMetaDataValueErrorMessage(String keyName, String actualValue, String expectedValue) {
        return String.format("Incorrect value of metadata \"%s\" in AndroidManifest.xml : \"%s\", it should be : \"%s\" !", keyName, actualValue, expectedValue);
    }

    /**
     * Order is construct all, wire the navigator, then initialize. Vdns and the launch pad get
     * their context and share one scheduler before navigator.initialize runs, so the navigator
     * starts after its dependencies. The monitor receives the Application itself rather than its
     * context.
     */
    private void initializeComponents(Application application, RawTableReader dnsTableReader, RawTableReader routerTableReader) {
        Logger logger = VdnLog.logger();

        monitor = new PageMonitor();
        autoPatcher = new AutoPatcher();
        launchPad = new PageLaunchPad();
        vdns = new Vdns();
        navigator = new Navigator();

        Context applicationContext = application.getApplicationContext();
        navigator.setContext(applicationContext);
        navigator.setMonitor(monitor);
        navigator.setVdns(vdns);
        navigator.setAutoPatcher(autoPatcher);
        navigator.setLaunchPad(launchPad);

        VdnSchedulerImpl scheduler = new VdnSchedulerImpl();
        vdns.initialize(applicationContext, dnsTableReader, scheduler);
        autoPatcher.initialize(applicationContext);
        launchPad.setContext(applicationContext);
        launchPad.initialize(routerTableReader, scheduler);
        navigator.initialize();
        monitor.initialize(application);

        logger.info("initializeComponents() : DONE !");
    }

    /**
     * Delegates the table update entirely to VdnHelper.
     */
    private void tryUpdateVdnsTable() {
        VdnLog.logger().info("VirtualDomain.tryUpdateVdnsTable() called");

        VdnHelper.tryUpdateVdnTable();
    }

    /**
     * Navigates with no flags. The overload below passes FLAG_ bits through unchanged.
     */
    public void goToPage(String url) {
        Logger logger = VdnLog.logger();
        logger.info("VirtualDomain.goToPage() called with : url = [{}]", url);

        navigator.goToPage(url);
    }

    public void goToPage(String url, long pageFlag) {
        Logger logger = VdnLog.logger();
        logger.info("VirtualDomain.goToPage() called with : url = [{}], flag = [{}]", url, pageFlag);

        navigator.goToPage(url, pageFlag);
    }

    /**
     * The listener receives whatever the target page hands back through setResult or
     * goBackWithResult.
     */
    public void goToPageForResult(String url, PageResultListener resultListener) {
        Logger logger = VdnLog.logger();
        logger.info("VirtualDomain.goToPageForResult() called with : url = [{}], resultListener = [{}]", url, resultListener);

        navigator.goToPageForResult(url, resultListener);
    }

    public void goToPageForResult(String url, long pageFlag, PageResultListener resultListener) {
        Logger logger = VdnLog.logger();
        logger.info("VirtualDomain.goToPageForResult() called with : url = [{}], flag = [{}], resultListener = [{}]", url, pageFlag, resultListener);

        navigator.goToPageForResult(url, pageFlag, resultListener);
    }

    /**
     * Unlike goToPageForResult, this variant declares Exception, so navigation failures reach the
     * caller instead of stopping inside the navigator.
     */
    public void tryGoToPageForResult(String url, long pageFlag, PageResultListener resultListener) throws Exception {
        Logger logger = VdnLog.logger();
        logger.info("VirtualDomain.tryGoToPageForResult() called with : url = [{}], flag = [{}], resultListener = [{}]", url, pageFlag, resultListener);

        navigator.tryGoToPageForResult(url, pageFlag, resultListener);
    }

    /**
     * Same as going back with a null result bundle.
     */
    public void goBack() {
        goBackWithResult(null);
    }

    /**
     * Returns from the current page and hands the bundle to the listener of a ForResult
     * navigation.
     */
    public void goBackWithResult(Bundle bundle) {
        VdnLog.logger().info("VirtualDomain.goBackWithResult() called with : result = [{}]", bundle);

        navigator.goBackWithResult(bundle);
    }

    /**
     * Stores a result without leaving the current page.
     */
    public void setResult(Bundle bundle) {
        VdnLog.logger().info("VirtualDomain.setResult() called with : result = [{}]", bundle);

        navigator.setResult(bundle);
    }

    /**
     * The log labels the action argument as the error message and currentPage as the origin URL.
     */
    public void goToErrorPage(String action, Map<String, String> queryParameters, String currentPage) {
        Logger log = VdnLog.logger();
        log.info("VirtualDomain.goToErrorPage() called with : errorMessage = [{}], parameter = [{}], originPageUrl = [{}]", action, queryParameters, currentPage);

        navigator.goToErrorPage(action, queryParameters, currentPage);
    }

    /**
     * Checked variant: a missing error page or a malformed URL is thrown as PageNotFoundException
     * or BadUrlException.
     */
    public void tryGoToErrorPage(String action, Map<String, String> queryParameters, String originPageUrl) throws PageNotFoundException, BadUrlException {
        Logger log = VdnLog.logger();
        log.info("VirtualDomain.tryGoToErrorPage() called with : errorMessage = [{}], parameter = [{}], originPageUrl = [{}]", action, queryParameters, originPageUrl);

        navigator.tryGoToErrorPage(action, queryParameters, originPageUrl);
    }

    public void updateVdnsTable(UpdateResultListener resultListener) {
        VdnLog.logger().info("VirtualDomain.updateVdnsTable() is not working, called with : resultListener = [{}]", resultListener);
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * These static helpers read the VDN data that navigation put into an intent, such as URL,
     * origin URL, parameters, flag and error.
     */
    public static Bundle getPageInfo(Intent intent) {
        return VdnHelper.getVdnBundle(intent);
    }

    public static String getPageUrl(Intent intent) {
        return VdnHelper.getPageUrl(intent);
    }

    public static String getPageOriginUrl(Intent intent) {
        return VdnHelper.getPageOriginUrl(intent);
    }

    public static Bundle getPageParameter(Intent intent) {
        return VdnHelper.getPageParameter(intent);
    }

    public static long getPageFlag(Intent intent) {
        return VdnHelper.getPageFlag(intent);
    }

    public static String getPageError(Intent intent) {
        return VdnHelper.getPageError(intent);
    }

    /**
     * Builds a PendingIntent for a notification that opens the given URL when tapped. The overload
     * also carries page flags.
     */
    public static PendingIntent createNotificationPendingIntent(Context context, String url) {
        return VdnHelper.createNotificationPendingIntent(context, url);
    }

    public static PendingIntent createNotificationPendingIntent(Context context, String url, long pageFlag) {
        return VdnHelper.createNotificationPendingIntent(context, url, pageFlag);
    }

    /**
     * Logs each registered patch with its index, name, class and hex hash code, which separates
     * instances of the same class.
     */
    public void dumpLogicPatchList() {
        List<LogicPatch> patchList = autoPatcher.getPatchList();
        VdnLog.logger().info("UpVdn dump LogicPatch begin >>>>>");
        int i = 0;
        for (LogicPatch patch : patchList) {
            VdnLog.logger().info("UpVdn dump LogicPatch[{}] is {}, className={}, hashcode={}", i,
                    patch.getName(), patch.getClass().getName(), Integer.toHexString(patch.hashCode()));
            i++;
        }
        VdnLog.logger().info("UpVdn dump LogicPatch  end  <<<<<");
    }

    /**
     * Prints a tree of launchers: first the default map with one launcher per key, then the custom
     * map with a set of launchers per scheme, each followed by the paths it handles for that key.
     */
    public void dumpLauncherList() {

        VdnLog.logger().info("UpVdn dump Launcher begin >>>>>");
        VdnLog.logger().info("UpVdn dump Launcher, default launcher is {}", launchPad.isDefaultLauncherEnabled() ? "enabled" : "disabled");
        VdnLog.logger().info("UpVdn dump Launcher, print default launcher");

        Map<String, PageLauncher> defaultMap = launchPad.getDefaultLauncherMap();
        for (Map.Entry<String, PageLauncher> entry : defaultMap.entrySet()) {
            PageLauncher launcher = entry.getValue();
            VdnLog.logger().info("UpVdn dump Launcher, +--- {}", entry.getKey());
            VdnLog.logger().info("UpVdn dump Launcher, |    +--- {}, hashcode={}", launcher.getClass().getName(),
                    Integer.toHexString(launcher.hashCode()));
            dumpHandledPaths(entry.getKey(), launcher);
        }

        VdnLog.logger().info("UpVdn dump Launcher, print custom launcher");
        Map<String, Set<PageLauncher>> customMap = launchPad.getSchemeLaunchersMap();
        for (String scheme : customMap.keySet()) {
            VdnLog.logger().info("UpVdn dump Launcher, +--- {}", scheme);
            for (PageLauncher launcher : customMap.get(scheme)) {
                VdnLog.logger().info("UpVdn dump Launcher, |    +--- {}, hashcode={}", launcher.getClass().getName(),
                        Integer.toHexString(launcher.hashCode()));
                dumpHandledPaths(scheme, launcher);
            }
        }

        VdnLog.logger().info("UpVdn dump Launcher  end  <<<<<");
    }

    /**
     * Prints only paths listed under the same key the launcher is registered by. A null map, an
     * absent key, or a null or empty list prints nothing.
     */
    private void dumpHandledPaths(String key, PageLauncher launcher) {
        Map<String, List<String>> handledPaths = launcher.getHandledPaths();
        if (handledPaths == null) return;
        if (handledPaths.containsKey(key)) {
            List<String> paths = handledPaths.get(key);
            if (paths != null && !paths.isEmpty()) {
                for (String path : paths) {
                    VdnLog.logger().info("UpVdn dump Launcher, |    |    ---> {}", path);
                }
            }
        }
    }

    /**
     * Non-static inner class, so every setting reads or writes the enclosing instance's
     * components.
     */
    public class Settings {
        /**
         * Defaults to true. The AtomicBoolean makes a change on one thread visible to readers on
         * others.
         */
        private AtomicBoolean removeUnsafeJavascriptInterface = new AtomicBoolean(true);

        public boolean isRemoveUnsafeJavascriptInterface() {
            return removeUnsafeJavascriptInterface.get();
        }

        public void setRemoveUnsafeJavascriptInterface(boolean remove) {
            removeUnsafeJavascriptInterface.set(remove);
        }

        /**
         * The error page URL is kept by the navigator, not here, so these accessors forward both
         * ways.
         */
        public String getErrorPage() {
            return navigator.getErrorPageUrl();
        }

        public void setErrorPage(String errorPageUrl) {
            VdnLog.logger().info("VirtualDomain.Settings.setErrorPage() called with : url = [{}]", errorPageUrl);

            navigator.setErrorPageUrl(errorPageUrl);
        }

        public RequestPolicy getRemoteRequestPolicy() {
            return navigator.getRemoteRequestPolicy();
        }

        public void setRemoteRequestPolicy(RequestPolicy policy) {
            VdnLog.logger().info("Settings.setRemoteRequestPolicy() called with : remoteRequestPolicy = [{}]", policy);

            navigator.setRemoteRequestPolicy(policy);
        }

        public PageLauncher getDefaultLauncherByScheme(String scheme) {
            return launchPad.getDefaultLauncher(scheme);
        }

        public void removeDefaultLauncherByScheme(String scheme) {
            launchPad.removeDefaultLauncher(scheme);
        }

        /**
         * Adds rather than replaces, and throws PageLauncherExistException when the launch pad
         * rejects the launcher as already present. The log names it setWebPageLauncher.
         */
        public void setDefaultLauncher(final PageLauncher launcher) throws PageLauncherExistException {
            VdnLog.logger().info("VirtualDomain.Settings.setWebPageLauncher() called with : pageLauncher = [{}]", launcher);

            launchPad.appendDefaultLauncher(launcher);
        }

        /**
         * Looks up the patch by DevicePagePatch.NAME and casts it to reach its provider.
         */
        public DeviceModelToUrlMapProvider getDeviceModelToUrlMapProvider() {
            DevicePagePatch devicePagePatch = (DevicePagePatch) autoPatcher.getPatch(DevicePagePatch.NAME);
            return devicePagePatch.getDeviceModelToUrlMapProvider();
        }

        /**
         * When no patch is registered under that name, the provider is not stored anywhere.
         */
        public void setDeviceModelToUrlMapProvider(DeviceModelToUrlMapProvider deviceModelToUrlMapProvider) {
            VdnLog.logger().info("Settings.setDeviceModelToUrlMapProvider() called with : provider = [{}]", deviceModelToUrlMapProvider);

            DevicePagePatch devicePagePatch = (DevicePagePatch) autoPatcher.getPatch(DevicePagePatch.NAME);
            if (devicePagePatch != null) {
                devicePagePatch.setDeviceModelToUrlMapProvider(deviceModelToUrlMapProvider);
            }
        }

        /**
         * Patches register by object but unregister by name.
         */
        public void registerLogicPatch(LogicPatch patch) {
            autoPatcher.registerLogicPatch(patch);
        }

        public void unregisterLogicPatch(String logicPatchName) {
            autoPatcher.unregisterLogicPatch(logicPatchName);
        }

        public void registerBroadcastReceiver() {
            VdnLog.logger().info("Settings.registerBroadcastReceiver()");

            navigator.registerBroadcastReceiver();
        }

        public void unregisterBroadcastReceiver() {
            VdnLog.logger().info("Settings.unregisterBroadcastReceiver()");

            navigator.unregisterBroadcastReceiver();
        }

        // the pair  of string is : key = pageId , value = url
        public void appendDnsTableWith(final Map<String, String> appDNSMap) {
            // Each entry is inserted on its own. A bad URL or duplicate page id logs a warning and
            // the loop goes on, so for {"a": valid url, "b": bad url} entry a is added and b is
            // only logged.
            for (String key : appDNSMap.keySet()) {
                try {
                    vdns.insertNewDnsItem(key, appDNSMap.get(key));
                } catch (BadUrlException e) {
                    VdnLog.logger().warn("invalid page url" + appDNSMap.get(key));
                } catch (DuplicateTableItemException e) {
                    VdnLog.logger().warn("duplicate page name" + key);
                }
            }
        }

        /**
         * Adds a custom launcher, which the dump shows grouped by scheme.
         */
        public void appendPageLauncher(PageLauncher launcher) {
            launchPad.appendPageLauncher(launcher);
        }

        public void removePageLauncher(PageLauncher launcher) {
            VdnLog.logger().info("removePageLauncher launcher=" + launcher);
            launchPad.removePageLauncher(launcher);
        }

        /**
         * Switches whether the default launchers take part, as dumpLauncherList reports.
         */
        public void setDefaultLauncherEnabled(boolean enabled) {
            launchPad.setDefaultLauncherEnabled(enabled);
        }
    }
}
