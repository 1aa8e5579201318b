/*
 * Robolectric tests that start the app's init kit and check what each module looks like after the
 * pre-init steps, after the lazy steps run on consent, and when pushes and account events arrive.
 * Each test starts through KitStart.preInit, which returns the in-memory Backend that later steps
 * publish data to and read requests from, and tearDown stops the kit after every test.
 * Asynchronous results are polled with KitStart.await, and broadcasts are gathered by
 * KitStart.listen into lists that fill in as intents arrive. Push messages are sent as JSON
 * encoded in Base64 without line wrapping, the form JPushCloud.pushCustomMessage takes here.
 */
package com.galdarix.uhome.sybird.baseInit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.crash.monitor.config.UpCrashManager;
import com.galdarix.uhome.sybird.application.init.AMapInit;
import com.galdarix.uhome.sybird.login.sso.domain.ForceLogoutActivity;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplog.UpLoggerInjection;
import com.galdarix.uhome.uplog.core.UpLoggerManager;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainAppType;
import com.galdarix.uhome.uplus.foundation.UpUserDomainEnv;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.location.PhoneGeocoder;
import com.galdarix.uhome.uplus.page.trace.PageTraceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.config.UpResourceConfig;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.upgrade.delegate.UIProvider;
import com.galdarix.uhome.uplus.upgrade.model.DialogType;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgradeui.manager.UpgradeUI;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;
import com.galdarix.uhome.uplus.uptrace.UpTraceInjection;
import com.galdarix.uhome.uppush.PushCenter;
import com.galdarix.uhome.uppush.UpPushInjection;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.growingio.android.sdk.autotrack.GrowingAutotracker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushCloud;
import server.AccountArea;
import server.Backend;
import server.LocationArea;
import server.LocationArea.City;
import server.PushArea;
import server.ResourceArea;

@RunWith(RobolectricTestRunner.class)
public class UPInitKitInjectionTest {

    @After
    public void tearDown() throws Exception {
        // Every test starts the kit with preInit, so it is stopped here after each one; module
        // singletons would otherwise carry state into the next test.
        KitStart.stop(RuntimeEnvironment.getApplication());
    }

    /** preInit runs the config steps and every module comes up as the steps configure it. */
    @Test
    public void preInitInitialisesEachModule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KitStart.preInit(app, false);

        assertTrue(UpLoggerInjection.isInitialized());
        // The crash builder holds the same client id that AppUtils reports, which shows the crash
        // module was set up with the app's identity.
        assertEquals(AppUtils.getClientId(), UpCrashManager.INSTANCE.getBuilder$sybird().getClientId());
        // A write followed by a read of the same key shows the storage module is backed by a
        // working store, not only that it exists.
        UpStorageInjection.INSTANCE.getStorage().putStringValue("kit/check", "stored");
        assertEquals("stored", UpStorageInjection.INSTANCE.getStorage().getStringValue("kit/check", ""));
        assertEquals("zh-cn", ApiServer.getDefaultConfig("language"));
        assertEquals("8", ApiServer.getDefaultConfig("timeZone"));
        assertTrue(UpEventTrace.isInitialized());
        UpUserDomain.Settings domain = UpUserDomainInjection.provideUserDomain().getSettings();
        assertEquals(UpUserDomainEnv.CHINA, domain.getUserDomainEnv());
        assertEquals(UpUserDomainAppType.SYN, domain.getUserAppType());
        // The update interval comes from the resource settings configured during preInit, and the
        // tracker is the app's UpResourceTrackerImpl, not a default one.
        assertEquals(600000L, UpResourceInjection.provideSettings().getResourceUpdateInterval());
        assertTrue(UpResourceInjection.provideManager().getResourceTracker() instanceof UpResourceTrackerImpl);
        assertNotNull(VirtualDomain.getInstance());
        assertNotNull(PageTraceInjection.provideManager());
        // push waits for consent
        assertFalse(UpPushInjection.isInitialized());

        // the upgrade dialog is the app's own layout
        VersionInfo version = new VersionInfo();
        // The version and popup text set here are what the dialog must show: the title wraps the
        // version "1.1.0" and the detail view shows the popup text unchanged.
        version.setAppVersion("1.1.0");
        version.setPopup("修复问题");
        // The click callbacks are left empty because the test checks only the views the provider
        // inflates, never any click.
        View dialog = UpgradeUI.getInstance().getUiProvider().showDialog(app, DialogType.UPGRADE_NORMAL, version, new UIProvider.OperateOnClick() {
            @Override
            public void onInstall() {
            }

            @Override
            public void onUpgrade() {
            }

            @Override
            public void onCancel() {
            }
        }, null);
        // The view ids come from the app's main R class, so these lookups only succeed if the
        // provider inflated the app's own dialog layout.
        assertEquals("版本1.1.0更新", ((TextView) dialog.findViewById(com.galdarix.uhome.sybird.main.R.id.title)).getText().toString());
        assertEquals("修复问题", ((TextView) dialog.findViewById(com.galdarix.uhome.sybird.main.R.id.title_content_detail)).getText().toString());
        assertEquals("确认", ((TextView) dialog.findViewById(com.galdarix.uhome.sybird.main.R.id.sure)).getText().toString());
    }

    /** The "Log" config's white list, a list of tags as the config documents it, gives each tag its own logger. */
    @Test
    public void logConfigWhiteListTagsGetTheirOwnLoggers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UpConfigManager config = UpConfigManager.getInstance();
        config.init(app);
        // UpConfigManager keeps its parsed asset as the private string jsonStr; reflection swaps
        // it for a copy with an extra "Log" feature config so preInit reads the white list.
        Field json = UpConfigManager.class.getDeclaredField("jsonStr");
        json.setAccessible(true);
        String asset = (String) json.get(config);
        JSONObject withLog = new JSONObject(asset);
        // The white list is a JSON array of tag names, and each of its two tags is asserted at the
        // end of the test.
        withLog.getJSONObject("FeatureConfigs").put("Log", new JSONObject("{\"whiteListAndroid\":[\"H5Log\",\"upapp2web.js\"]}"));
        json.set(config, withLog.toString());
        try {
            KitStart.preInit(app, false);
        } finally {
            // The original asset is put back in finally, whether or not preInit throws, because
            // UpConfigManager is a singleton shared with the other tests.
            json.set(config, asset);
        }

        // A white-listed tag gets a logger of its own, so it must not be the default logger
        // instance.
        assertNotSame(UpLoggerManager.getDefaultLogger(), UpLoggerInjection.provideManager().createLogger("H5Log"));
        assertNotSame(UpLoggerManager.getDefaultLogger(), UpLoggerInjection.provideManager().createLogger("upapp2web.js"));
    }

    /**
     * After consent the lazy steps start push (a push message is kept for the message
     * center and handed to H5) and turn on collection for crash, log, trace, events and resources,
     * tracing app_start.
     */
    @Test
    public void lazyInitAfterConsentStartsPushAndCollection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KitStart.preInit(app, false);
        // Before lazyInit the collection modules report no privacy consent; this baseline is what
        // makes the later assertTrue checks meaningful.
        assertFalse(UpCrashManager.INSTANCE.getPrivacyAgree());
        assertFalse(UpLoggerInjection.getPrivacyAgree());
        assertFalse(UpResourceInjection.getInstance().getPrivacyAgree());
        // The count of events already tracked is kept so that only events added by lazyInit are
        // searched for app_start.
        int tracked = GrowingAutotracker.get().getTrackedEvents().size();

        KitStart.lazyInit(app);

        assertTrue(UpPushInjection.isInitialized());
        assertTrue(UpCrashManager.INSTANCE.getPrivacyAgree());
        assertTrue(UpLoggerInjection.getPrivacyAgree());
        assertTrue(UpLoggerInjection.provideManager().getUpLogSettings().isEnableWrite());
        assertTrue(UpTraceInjection.getInstance().isPrivacyAgree());
        assertTrue(PageTraceInjection.getInstance().isPrivacyAgree());
        assertTrue(UpResourceInjection.getInstance().getPrivacyAgree());
        List<GrowingAutotracker.Event> events = GrowingAutotracker.get().getTrackedEvents();
        assertTrue(names(events.subList(tracked, events.size())).contains("app_start"));

        // Listening starts before the push is sent, so the H5 broadcast cannot be missed.
        List<Intent> toH5 = KitStart.listen(app, "PUSH_MESSAGE_TO_H5");
        // The timestamp is a string and businessType a number; the stored value below joins
        // businessType, timestamp and msgId in that order: 3, 1700000000 and m-lazy give
        // "3,1700000000,m-lazy".
        String message = "{\"msgId\":\"m-lazy\",\"msgName\":\"NOTICE\",\"businessType\":3,\"timestamp\":\"1700000000\","
                + "\"body\":{\"view\":{\"showType\":4,\"content\":\"hi\"}}}";
        JPushCloud.pushCustomMessage(app, Base64.encodeToString(message.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        // Push delivery is asynchronous, so the test polls until the first H5 intent arrives.
        KitStart.await(() -> !toH5.isEmpty());
        assertEquals("NOTICE", toH5.get(0).getStringExtra("H5MessageName"));
        assertEquals("3,1700000000,m-lazy", UpStorageInjection.INSTANCE.getStorage().getStringValue("GET_MSG_PUSH", ""));
    }

    /**
     * After consent, with a GPS fix in a city of the city list, the resource local code and
     * the crash user area are that city's (its code from the city list, as AMap's search names it).
     */
    @Test
    @Config(shadows = PhoneGeocoder.class)
    public void consentSetsTheLocalCodeOfTheCityOfTheFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The Backend returned by preInit is where the city list is published before consent, so
        // it is there when the lazy steps look it up.
        Backend backend = KitStart.preInit(app, false);
        // The fix below sits at the coordinates of the 370212 entry, yet the test expects 370202,
        // the first entry for the same city, so the local code is matched at city level and not by
        // district or nearest point.
        backend.area(LocationArea.class).publishCityList("1.1", Arrays.asList(
                new City(370102, "山东", "济南", "历下", "lixia", 36.68, 117.07),
                new City(370202, "山东", "青岛", "市南", "shinan", 36.07, 120.38),
                new City(370212, "山东", "青岛", "崂山", "laoshan", 36.11, 120.47)));
        // the AMap privacy flags, as the AMapInit init component reports them at start
        new AMapInit().initialize(app);
        // Fine-location permission and an enabled GPS provider are both set, so a location request
        // can be answered by the shadow.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The shadow geocoder answers with these address parts; the crash user area is expected to
        // be the province and city parts joined by a hyphen.
        PhoneGeocoder.names("中国", "山东省", "青岛市", "崂山区", "松岭路", "1号");

        KitStart.lazyInit(app);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.11);
        fix.setLongitude(120.47);
        // The fix is sent again on every poll with the current time, so a listener that registers
        // after lazyInit still receives a fix that is not stale.
        KitStart.await(() -> {
            fix.setTime(System.currentTimeMillis());
            gps.simulateLocation(fix);
            return UpResourceConfig.getInstance().getLocalCode() != null;
        });

        assertEquals("370202", UpResourceConfig.getInstance().getLocalCode());
        assertEquals("山东省-青岛市", UpCrashManager.INSTANCE.getBuilder$sybird().getUserArea());
        assertEquals("370202", UpCrashManager.INSTANCE.getBuilder$sybird().getUserAreaCode());
    }

    /** A RESOURCE_UPDATE push installs the package it names and announces the update. */
    @Test
    public void resourceUpdatePushInstallsThePackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The Backend is kept so a resource package can be published for the push to name.
        Backend backend = KitStart.preInit(app, true);
        backend.area(ResourceArea.class).publish("h5", "kitpushapp", "1.0.3",
                Map.of("kitpushapp/index.html", "<html>kitpushapp</html>"));
        List<Intent> updated = KitStart.listen(app, "com.galdarix.uhome.uplus.intent.UPDATE_RESOURCE_SUCCESS");

        // The params carry the app's own version name, and resName and resType must match the
        // package published above for the install to find it.
        String params = "{\"appVersion\":\"" + AppUtils.getVersionName() + "\",\"isDeviceRes\":\"0\","
                + "\"commonRes\":{\"resName\":\"kitpushapp\",\"resType\":\"h5\"}}";
        // A showType of -1 and an extData api of RESOURCE_UPDATE make this push an instruction
        // rather than a visible notice.
        String message = "{\"msgId\":\"m-res\",\"msgName\":\"RESOURCE\",\"body\":{\"view\":{\"showType\":-1},"
                + "\"extData\":{\"api\":{\"apiType\":\"RESOURCE_UPDATE\",\"params\":" + params + "}}}}";
        JPushCloud.pushCustomMessage(app, Base64.encodeToString(message.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        KitStart.await(() -> !updated.isEmpty());

        assertEquals("kitpushapp", updated.get(0).getStringExtra("resName"));
        assertEquals("h5", updated.get(0).getStringExtra("resType"));
        assertEquals("1.0.3", updated.get(0).getStringExtra("resVersion"));
        // Beyond the broadcast, the resource manager must report 1.0.3 as the latest installed
        // HTML version of the package.
        assertEquals("1.0.3", UpResourceInjection.provideManager().getLatestInstalledInfo(UpResourceType.HTML, "kitpushapp").getVersion());
    }

    /**
     * The common post-init re-sends user-domain events as local broadcasts, registers the
     * push id again when the token is refreshed, and opens the force-logout screen when the account
     * logs in elsewhere.
     */
    @Test
    public void userDomainEventsReachBroadcastsPushAndForceLogout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend backend = KitStart.preInit(app, true);
        List<Intent> common = KitStart.listen(app, "com.galdarix.uhome.uplus.message.COMMON_EVENT_MESSAGE");
        // The number of push registrations seen so far is the baseline; the login must add at
        // least one more.
        int registers = backend.received("/ums/push/register").size();

        UpUserDomain domain = KitStart.logIn(backend, "13800000077");
        // All three conditions must hold together: a new register call, a stored registration for
        // this client id, and the UserRefreshCompleted broadcast.
        KitStart.await(() -> backend.received("/ums/push/register").size() > registers
                && backend.area(PushArea.class).registration(AppUtils.getClientId()) != null
                && common.stream().anyMatch(intent -> "UserRefreshCompleted".equals(intent.getStringExtra("messageName"))));
        List<String> names = new ArrayList<>();
        for (Intent intent : common) {
            names.add(intent.getStringExtra("messageName"));
        }
        assertTrue(names.toString(), names.containsAll(List.of("UserTokenRefreshed", "UserInfoRefreshed", "UserRefreshCompleted")));
        PushArea.Registration registration = backend.area(PushArea.class).registration(AppUtils.getClientId());
        // The registration stored by the backend must carry the push center's current push id and
        // the logged-in user's id.
        assertEquals(PushCenter.getInstance().getPushId(), registration.pushId);
        assertEquals(domain.getAuthData().getUHomeUserId(), registration.userId);

        // the account signs in on another phone; the single-client check reports it
        domain.getSettings().setSingleClientCheckEnabled(true);
        backend.area(AccountArea.class).accounts().signIn("13800000077", "pw", "another-phone");
        domain.autoRefreshToken(null);
        KitStart.await(() -> KitStart.ACTIONS.contains("onLogInElsewhere"));
        // A one-element array holds the intent because a value assigned inside the lambda must
        // live in an effectively final variable.
        Intent[] opened = new Intent[1];
        KitStart.await(() -> {
            // Started activities are drained one by one until the force-logout screen is found,
            // since other activities may have been started first.
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && ForceLogoutActivity.class.getName().equals(intent.getComponent().getClassName())) {
                opened[0] = intent;
            }
            return opened[0] != null;
        });
        // The check is turned off again before the assertions run.
        domain.getSettings().setSingleClientCheckEnabled(false);
        assertEquals("下线通知", opened[0].getStringExtra("force_title"));
        // The content must quote the login time of the other sign-in, as the user domain reports
        // it.
        assertTrue(opened[0].getStringExtra("force_content").contains(domain.getLastLoginInfo().getLoginTime()));
    }

    /** The finish step's listener sets the crash and trace user ids on login and clears them on logout. */
    @Test
    public void finishListenerSetsAndClearsUserIds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend backend = KitStart.preInit(app, false);

        UpUserDomain domain = KitStart.logIn(backend, "13800000078");
        String userId = domain.getUser().getInfo().getUserId();
        // The crash user id is set asynchronously after login, so the test waits for it; the
        // GrowingIO login id is then checked directly.
        KitStart.await(() -> userId.equals(UpCrashManager.INSTANCE.getBuilder$sybird().getUserId()));
        assertEquals(userId, GrowingAutotracker.get().getLoginUserId());

        domain.logOut(null);
        KitStart.await(() -> KitStart.ACTIONS.contains("onLogOut"));
        // On logout the crash user id is cleared to an empty string, while the GrowingIO login id
        // becomes null.
        KitStart.await(() -> "".equals(UpCrashManager.INSTANCE.getBuilder$sybird().getUserId()));
        assertNull(GrowingAutotracker.get().getLoginUserId());
    }

    /**
     * Collects the event names in order, so a subList of events can be searched with contains.
     */
    private static List<String> names(List<GrowingAutotracker.Event> events) {
        List<String> names = new ArrayList<>();
        for (GrowingAutotracker.Event event : events) {
            names.add(event.name);
        }
        return names;
    }
}
