/*
 * Runs the permission plugin's actions as an H5 page would, through PluginCalls on the Nebula
 * platform, after initializing the config, permission and plugin managers in that order. Runtime
 * permissions are granted through the Robolectric application shadow, and system switches are set
 * through the Wi-Fi and Bluetooth services. Each successful answer's retData is compared as a JSON
 * string.
 */
package com.galdarix.uhome.uplus.plugin.uppermissionplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.plugin.PluginCalls;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uppermission.PermissionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpPermissionPluginManagerTest {

    /** Permissions: query, request, system switches and the system settings page. */
    @Test
    public void permissionActionsForH5() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // PermissionManagerInit, then UpPluginsInit.initialize
        UpConfigManager.getInstance().init(app);
        PermissionManager.getInstance().initialize(app);
        PluginActionManager.initialize(app);
        UpPermissionPluginManager.getInstance().init();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PluginCalls h5 = new PluginCalls(PluginPlatform.Nebula, page);
        // Only camera is granted, so the query below answers true for camera and false for
        // microphone.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        // Entries here come back in the order the names were requested.
        assertEquals("[{\"name\":\"camera\",\"granted\":true},{\"name\":\"microphone\",\"granted\":false}]",
                data(h5.call("queryPermissionForPlugin", "{permissions:['camera','microphone']}")));
        assertEquals("[{\"name\":\"camera\",\"granted\":true}]", data(h5.call("requestPermissionForPlugin", "{permissions:['camera']}")));
        // An empty parameter object, with no permissions list, answers 000001.
        assertEquals("000001", h5.call("queryPermissionForPlugin", "{}").getString("retCode"));

        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // With Wi-Fi switched off just before, wifi reports false, while location reports true.
        assertEquals("[{\"name\":\"location\",\"granted\":true},{\"name\":\"wifi\",\"granted\":false}]",
                data(h5.call("querySystemPermissionForPlugin", "{permissions:['location','wifi']}")));
        BluetoothAdapter.getDefaultAdapter().disable();
        // Opening bluetooth answers "true" and turns the adapter on, which the next line checks.
        assertEquals("true", data(h5.call("openSystemPermissionForPlugin", "{permission:'bluetooth'}")));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // The same action for location answers 000001.
        assertEquals("000001", h5.call("openSystemPermissionForPlugin", "{permission:'location'}").getString("retCode"));
        // the older request answers with the notification switch too, next to bluetooth and the runtime permissions
        assertEquals("[{\"name\":\"bluetooth\",\"granted\":true},{\"name\":\"notification\",\"granted\":true},{\"name\":\"camera\",\"granted\":true}]",
                data(h5.call("requestPermissionOldForPlugin", "{permissions:['bluetooth','notification','camera']}")));
    }

    /**
     * Asserts success with the full answer as the message, then returns retData as a string so
     * arrays and booleans compare as text.
     */
    private static String data(JSONObject answer) throws Exception {
        assertEquals(answer.toString(), "000000", answer.getString("retCode"));
        return answer.get("retData").toString();
    }
}
