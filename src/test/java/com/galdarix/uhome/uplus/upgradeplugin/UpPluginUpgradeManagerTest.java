/*
 * Drives the upgrade plugin's named actions through the Flutter call-method helper, the way a
 * Flutter caller would. Setup publishes version 1.1.0 of the app on the fake backend, initializes
 * the upgrade UI API for the product environment and registers the plugin's actions, so the
 * version checks have a newer version to find. Each call turns whichever callback fires into a
 * JSON object, then idles the main looper until one arrives.
 */
package com.galdarix.uhome.uplus.upgradeplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upcloud.UpCloudStart;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import com.galdarix.uhome.uplus.upgrade.model.UpgradeConfig;
import com.galdarix.uhome.uplus.upgrade.model.UpgradeEnv;
import com.galdarix.uhome.uplus.upgradeui.api.UpgradeUIApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;

import server.Backend;
import server.UpgradeArea;

@RunWith(RobolectricTestRunner.class)
public class UpPluginUpgradeManagerTest {
    private CallMethodHelper helper;

    @Before
    public void setUp() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        Backend backend = UpCloudStart.start(app);
        // Publishing 1.1.0 while the app reports 1.0.0 is what makes the availability checks below
        // answer true.
        backend.area(UpgradeArea.class).publish(AppUtils.getAppId(), "1.1.0", "2", "修复问题", false, "apk of 1.1.0");
        UpgradeUIApi.initUpgrade(app, AppUtils.getAppId(), AppUtils.getClientId(),
                new UpgradeConfig.Builder(UpgradeEnv.PRODUCT).build(), null);
        // as UpPluginsInit registers them
        UpPluginUpgradeManager.getInstance().init();
        // The Flutter platform's helper is where the actions are looked up; every call in the test
        // goes through it.
        helper = CallMethodHelper.getCallMethod(PluginPlatform.Flutter);
    }

    /** The upgrade actions answer the app version, the Wi-Fi switch and whether an upgrade is needed. */
    @Test
    public void upgradeActionsAnswer() throws Exception {
        assertEquals("1.0.0", call("getCurrentAppVersionForUpgrade", new JSONObject()).getString("retData"));

        // The set action reports success only through retCode 000000; its effect is read back
        // through the matching is-action.
        assertEquals("000000", call("setWifiAutoDownloadForUpgrade", new JSONObject().put("isWifiAutoDownload", true)).getString("retCode"));
        assertTrue(call("isWifiAutoDownloadForUpgrade", new JSONObject()).getBoolean("retData"));
        call("setWifiAutoDownloadForUpgrade", new JSONObject().put("isWifiAutoDownload", false));
        assertFalse(call("isWifiAutoDownloadForUpgrade", new JSONObject()).getBoolean("retData"));

        // The full-version check answers true with showUI false, and the availability checks for
        // user u1 find the same newer version.
        assertTrue(call("checkFullVersionForUpgrade", new JSONObject().put("showUI", false)).getBoolean("retData"));
        assertTrue(call("checkAvailableVersionWithCallbackForUpgrade", new JSONObject().put("userId", "u1")).getBoolean("retData"));
        assertEquals("000000", call("checkAvailableVersionForUpgrade", new JSONObject().put("userId", "u1")).getString("retCode"));
    }

    private JSONObject call(String action, JSONObject args) throws Exception {
        LinkedBlockingQueue<JSONObject> results = new LinkedBlockingQueue<>();
        helper.callMethod(action, action, args, null, new CallMethodCallBack() {
            @Override
            public void onSuccess(JSONObject successData) {
                results.add(successData);
            }

            @Override
            public void onError(String errorCode, String errorInfo, JSONObject errorData) {
                // Errors and unimplemented actions come back as a JSON holding only retCode, so a
                // caller reading retData then fails with a JSONException naming that key.
                results.add(new JSONObject(java.util.Map.of("retCode", errorCode)));
            }

            @Override
            public void notImplemented() {
                results.add(new JSONObject(java.util.Map.of("retCode", "notImplemented")));
            }
        });
        // Up to 600 rounds of an idle plus a 50 ms sleep, about 30 s; idling lets any answer
        // posted to the main looper be delivered.
        for (int i = 0; i < 600 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Only the first answer is returned; any later one from the same call stays in the local
        // queue and is dropped with it.
        JSONObject result = results.poll();
        if (result == null) {
            throw new AssertionError(action + " answered nothing");
        }
        return result;
    }
}
