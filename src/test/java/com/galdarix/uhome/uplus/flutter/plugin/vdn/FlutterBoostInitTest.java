/*
 * Robolectric tests that start a Flutter engine with the app's plugins and drive their method
 * channels as Dart would. FlutterStart.invoke sends a call on a named channel and returns an
 * Answer with a kind such as success, error or notImplemented, plus a value; many plugins answer
 * with a map holding retCode and retData. The setup opens the common storage first and then starts
 * the engine, so every test runs against a fresh engine. The tests cover plugin attach and
 * re-attach, old-embedding registration, two-way messages between Dart and local broadcasts, page
 * opening through VDN, and the error answers.
 */
package com.galdarix.uhome.uplus.flutter.plugin.vdn;

import static com.galdarix.uhome.uplus.flutter.plugin.vdn.FlutterStart.invoke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evrivio.syn_component_city_list.SynComponentCityListPlugin;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.flutter.plugin.appinfo.appinfos.AppinfosPlugin;
import com.galdarix.uhome.uplus.flutter.plugin.family.FamilyPlugin;
import com.galdarix.uhome.uplus.flutter.plugin.storage.StoragePlugin;
import com.galdarix.uhome.uplus.flutter.plugin.syn_map_launcher.SynMapLauncherPlugin;
import com.galdarix.uhome.uplus.plugin.PluginCalls;
import com.galdarix.uhome.uplus.resource.ResourceStart;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.upgrade.model.UpgradeConfig;
import com.galdarix.uhome.uplus.upgrade.model.UpgradeEnv;
import com.galdarix.uhome.uplus.upgradeui.api.UpgradeUIApi;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

@RunWith(RobolectricTestRunner.class)
public class FlutterBoostInitTest {
    private Application app;
    private FlutterEngine engine;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // Storage is opened under the common store name before the engine starts, so the storage
        // channel calls in the tests have a store to read from and write to.
        UpStorageInjection.INSTANCE.initialize(app, "_SYBIRD_APP_COMMON_STORAGE_");
        engine = FlutterStart.start(app);
    }

    /** The engine attaches the app's plugins and each channel answers its methods. */
    @Test
    public void pluginsAnswerOnTheirChannels() {
        // "000000" is the retCode the map-style plugins return when a call succeeds.
        assertEquals("000000", map(invoke(engine, "log", "enableConsoleLog", args("enable", true))).get("retCode"));
        assertEquals("000000", map(invoke(engine, "log", "printLog", args("level", "info", "tag", "t", "msg", "hello"))).get("retCode"));
        assertEquals("000000", map(invoke(engine, "trace", "traceEvent", "page_open")).get("retCode"));
        assertEquals("000000", map(invoke(engine, "trace", "traceEventWithVariable", args("eventId", "e1", "variable", args("k", "v")))).get("retCode"));

        // An Answer prints as its kind followed by its value, so "success null" means the call
        // succeeded and returned nothing.
        assertEquals("success null", invoke(engine, "appconfig", "setGrayMode", true).toString());
        assertEquals(true, map(invoke(engine, "appconfig", "isGrayMode", null)).get("retData"));
        // The gray mode set through "appconfig" is also visible through "appinfoplugin"; its
        // retData is compared as a string so the Java type it arrives in does not matter.
        assertEquals("true", String.valueOf(map(invoke(engine, "appinfoplugin", "isGrayModeForAppInfo", null)).get("retData")));
        // Gray mode is switched off again so the flag is not left on.
        invoke(engine, "appconfig", "setGrayMode", false);

        Map<?, ?> appInfo = (Map<?, ?>) map(invoke(engine, "appinfo", "getAppInfo", null)).get("retData");
        // The app info map carries the configured app id under "appId".
        assertEquals("YOUR_APP_ID", appInfo.get("appId"));

        assertEquals("000000", map(invoke(engine, "storage", "putStringValueForStorage", args("storageName", "city", "storageValue", "Qingdao"))).get("retCode"));
        assertEquals("Qingdao", map(invoke(engine, "storage", "getStringValueForStorage", args("storageName", "city"))).get("retData"));

        // Plugins that do not answer with a map are checked through the raw Answer value.
        assertTrue(String.valueOf(invoke(engine, "message", "getPlatformVersion", null).value).startsWith("Android "));
        assertTrue(String.valueOf(invoke(engine, "syn_component_city_list", "getPlatformVersion", null).value).startsWith("Android "));
        assertEquals(true, invoke(engine, "syn_new_test", "cleanCache", true).value);
    }

    /** The city list plugin attaches again after it was detached. */
    @Test
    public void cityListPluginAttachesAgain() {
        FlutterPlugin plugin = engine.getPlugins().get(SynComponentCityListPlugin.class);
        // A new binding on the same engine and Dart executor stands in for the one the engine
        // made, so detach and attach run as they would on a real engine.
        FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(app, engine, engine.getDartExecutor());
        plugin.onDetachedFromEngine(binding);
        plugin.onAttachedToEngine(binding);
        assertTrue(String.valueOf(invoke(engine, "syn_component_city_list", "getPlatformVersion", null).value).startsWith("Android "));
    }

    /** Plugins registered through the old embedding's registrar answer as the attached ones do. */
    @Test
    public void pluginsRegisteredThroughRegistrarAnswer() {
        // The registrar wires the old-embedding plugins to the same engine messenger and
        // application context the attached plugins use.
        PluginRegistry.Registrar registrar = new PluginRegistry.Registrar() {
            @Override
            public BinaryMessenger messenger() {
                return engine.getDartExecutor();
            }

            @Override
            public Context context() {
                return app;
            }
        };
        AppinfosPlugin.registerWith(registrar);
        FamilyPlugin.registerWith(registrar);
        SynMapLauncherPlugin.registerWith(registrar);
        StoragePlugin.registerWith(registrar);
        // Installing a package with this name makes the map launcher list "amap" as an installed
        // map.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(amap);
        // Gray mode was never set in this test, so the registrar-registered plugin reports
        // "false".
        assertEquals("false", String.valueOf(map(invoke(engine, "appinfoplugin", "isGrayModeForAppInfo", null)).get("retData")));
        assertEquals("notImplemented", invoke(engine, "family", "noSuchMethodForFamily", null).kind);
        assertEquals(Collections.singletonList("amap"), invoke(engine, "syn_map_launcher", "getInstalledMaps", null).value);
        assertEquals("000000", map(invoke(engine, "storage", "putStringValueForStorage", args("storageName", "city", "storageValue", "Jinan"))).get("retCode"));
    }

    /** Messages go from Dart to local broadcasts and from broadcasts (GPS changes too) to Dart. */
    @Test
    public void messagesGoBothWays() {
        List<String> received = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction() + " " + intent.getStringExtra("messageData"));
            }
        }, new IntentFilter("refreshHome"));
        // A map in messageData reaches the local broadcast as a JSON string, so {"tab": 2} arrives
        // as "{\"tab\":2}".
        engine.getDartExecutor().sendMessageFromDart("upflutter_message_channel", args("messageName", "refreshHome", "messageData", args("tab", 2)));
        // The broadcast is delivered asynchronously, so the test waits until the receiver has
        // recorded it.
        PluginCalls.waitFor(() -> !received.isEmpty());
        assertEquals("refreshHome {\"tab\":2}", received.get(0));

        Intent event = new Intent("com.galdarix.uhome.uplus.message.COMMON_EVENT_MESSAGE")
                .putExtra("messageName", "familyChanged").putExtra("messageData", "{\"id\":\"f1\"}");
        LocalBroadcastManager.getInstance(app).sendBroadcast(event);
        // Turning the GPS provider off and sending the system PROVIDERS_CHANGED broadcast leads
        // the city list plugin to send Dart a gps_status_changed message of "false".
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        app.sendBroadcast(new Intent("android.location.PROVIDERS_CHANGED"));
        // Two messages are expected on the Dart channel, the forwarded common event and the GPS
        // change, so the test waits until at least two are recorded.
        PluginCalls.waitFor(() -> toDart().size() >= 2);
        assertTrue(toDart().contains(args("messageName", "familyChanged", "messageData", "{\"id\":\"f1\"}")));
        assertTrue(toDart().contains(args("messageName", "syn_component_city_list_message", "messageData", "{\"gps_status_changed\":\"false\"}")));
    }

    /** A flutter:// page opens through VDN in the container, which attaches the Activity-aware plugins. */
    @Test
    public void flutterPageOpensInContainer() {
        VirtualDomain.getInstance().goToPage("flutter://photocheck?max=9");
        // Navigation is posted to the main looper, so the looper is idled before reading the
        // started activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        // Building and setting up the container activity is what attaches the plugins that need an
        // Activity, which the calls below rely on.
        FlutterBoostActivity page = Robolectric.buildActivity(FlutterBoostActivity.class, started).setup().get();
        assertEquals("flutter://photocheck", page.getUrl());
        assertEquals("9", page.getUrlParams().get("max"));

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(amap);
        assertEquals(Collections.singletonList("amap"), invoke(engine, "syn_map_launcher", "getInstalledMaps", null).value);
        // jumpToLocationSettings answers true and starts the location source settings screen,
        // which is read back on the next line.
        assertEquals("success true", invoke(engine, "syn_component_city_list", "jumpToLocationSettings", null).toString());
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        assertEquals("success null", invoke(engine, "syn_float_window", "showToast", args("message", "saved", "toastDuration", 1000)).toString());
        assertTrue(map(invoke(engine, "appinfo", "getPhoneInfo", null)).get("retData") instanceof Map);
        assertEquals("success null", invoke(engine, "syn_float_window", "cancelToast", null).toString());
        assertEquals("success null", invoke(engine, "syn_float_window", "showDebugIcon", null).toString());
        // Without overlay permission, showDebugIcon opens the overlay permission screen; once
        // canDrawOverlays is true the same call succeeds without that step.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals("success null", invoke(engine, "syn_float_window", "showDebugIcon", null).toString());
        assertEquals("success null", invoke(engine, "syn_float_window", "hideDebugIcon", null).toString());
    }

    /** "syn_device_id": android id, shield and upgrade-check broadcasts, notification settings, rating. */
    @Test
    public void synDeviceIdAnswers() {
        // the upgrade module, as the kit starts it
        UpgradeUIApi.initUpgrade(app, AppUtils.getAppId(), AppUtils.getClientId(), new UpgradeConfig.Builder(UpgradeEnv.PRODUCT).build(), null);
        // The Android id is written into the shadow secure settings, so the channel must read it
        // from there.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", invoke(engine, "syn_device_id", "get_android_id", null).value);

        List<Intent> received = new CopyOnWriteArrayList<>();
        // One receiver listens for both the shield and the upgrade-check actions, so the two calls
        // below land in the list in the order they were sent.
        IntentFilter filter = new IntentFilter("com.galdarix.uhome.os.hide_device_ui_shield");
        filter.addAction("com.galdarix.uhome.os.upgrade_check_available_version");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
        assertEquals(true, invoke(engine, "syn_device_id", "hide_device_ui_shield", null).value);
        assertEquals(true, invoke(engine, "syn_device_id", "synCheckAvailableUpgradeVersion", args("userId", "u7")).value);
        // The second broadcast is the upgrade check, and it carries the userId passed in the call.
        PluginCalls.waitFor(() -> received.size() == 2);
        assertEquals("u7", received.get(1).getStringExtra("userId"));

        invoke(engine, "syn_device_id", "setNotificationApplyForbid", args("isForbid", true));
        assertEquals(true, invoke(engine, "syn_device_id", "isNotificationApplyForbid", null).value);
        invoke(engine, "syn_device_id", "setNotificationApplyTime", args("time", 1709600000000L));
        long day = (Long) invoke(engine, "syn_device_id", "getNotificationApplyTime", null).value;
        // The time read back need only fall within one day of the time that was set, not match it
        // exactly.
        assertTrue(Math.abs(day - 1709600000000L) < 24 * 3600 * 1000L);

        // With notifications turned off in the shadow manager, the permission check must answer
        // false.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals(false, invoke(engine, "syn_device_id", "isNotificationPermissionGranted", null).value);
        invoke(engine, "syn_device_id", "openNotificationSettings", null);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        invoke(engine, "syn_device_id", "rateApplication", null);
        // Rating opens the market details page for this app's package name.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** An unknown method answers not-implemented; a missing argument answers its error. */
    @Test
    public void unknownMethodAndMissingArgument() {
        assertEquals("notImplemented", invoke(engine, "storage", "noSuchMethodForStorage", null).kind);
        assertEquals("notImplemented", invoke(engine, "log", "noSuchMethod", null).kind);
        assertEquals("notImplemented", invoke(engine, "syn_float_window", "noSuchMethod", null).kind);
        // Without storageName the call fails; only the first 12 characters, "error 900003", are
        // compared, so the message after the code is not checked.
        assertEquals("error 900003", invoke(engine, "storage", "putStringValueForStorage", args("storageValue", "x")).toString().substring(0, 12));
        // traceEventWithVariable without a variable answers the generic error code with its
        // message.
        assertEquals("error 900000 操作失败", invoke(engine, "trace", "traceEventWithVariable", args("eventId", "e1")).toString());
        // The resource module is started first so the resource channel has a manager to answer
        // with; an install of type "mPaaS" answers the code "250002".
        ResourceStart.start(app);
        assertEquals("250002", invoke(engine, "resource", "installForResource", args("type", "mPaaS")).value);
    }

    /**
     * Returns the messages the engine has sent to Dart on the message channel, read again on every
     * call.
     */
    private List<Object> toDart() {
        return engine.getDartExecutor().getMessagesToDart("upflutter_message_channel");
    }

    /**
     * Fails with the answer's text if the call did not succeed or returned no value, so a wrong
     * answer shows up as a readable assertion failure and not as a cast error.
     */
    private static Map<?, ?> map(FlutterStart.Answer answer) {
        assertEquals(answer.toString(), "success", answer.kind);
        assertNotNull(answer.value);
        return (Map<?, ?>) answer.value;
    }

    /**
     * Builds a map from alternating keys and values; the arguments must come in pairs with string
     * keys, and a repeated key keeps its last value.
     */
    private static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
