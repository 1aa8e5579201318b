/*
 * Checks the network plugin's answers to an H5 page while Robolectric's connectivity and Wi-Fi
 * shadows set the network state. A connected Wi-Fi network with a set SSID must read as online
 * with type WiFi. Dropping the active network and broadcasting the connectivity action must push
 * one NetworkChanged event to the registered listener, after which the page reads as offline.
 * After the listener is removed, another broadcast must add no event.
 */
package com.galdarix.uhome.uplus.plugin.upnetworkplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.galdarix.uhome.uplus.plugin.PluginCalls;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UpNetworkPluginManagerTest {

    /** Network: online state, network info, and the listener pushing connection changes. */
    @Test
    public void networkStateAndListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as UpPluginsInit.preInit
        PluginActionManager.initialize(app);
        // init gets a callback that ignores its events, while the page's events are read from
        // h5.events.
        UpNetworkPluginManager.getInstance().init((eventId, data) -> { });
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PluginCalls h5 = new PluginCalls(PluginPlatform.Nebula, page);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Active network: connected, type TYPE_WIFI, subtype 0, available.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // This SSID is what the plugin reports as ssid.
        shadowOf(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setSSID("Home-5G");

        assertTrue(ok(h5.call("isOnlineForNetwork", "{}")).getJSONObject("retData").getBoolean("isOnline"));
        JSONObject info = ok(h5.call("getNetworkInfoForNetwork", "{}")).getJSONObject("retData");
        assertEquals("WiFi", info.getString("type"));
        assertEquals("Home-5G", info.getString("ssid"));

        // Registered under the key home, and the same key removes it below.
        ok(h5.call("addNetStateEventListenerForNetwork", "{key:'home'}"));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // A null active network plus the connectivity broadcast is the change the listener reports
        // as offline.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        PluginCalls.waitFor(() -> !h5.events.isEmpty());
        // The whole event is compared as text, so key order and the retInfo wording must match
        // exactly.
        assertEquals("{\"eventName\":\"NetworkChanged\",\"eventData\":{\"retCode\":\"000000\",\"retInfo\":\"网络已断开\",\"retData\":\"offline\"}}",
                h5.events.get(0).toString());
        assertFalse(ok(h5.call("isOnlineForNetwork", "{}")).getJSONObject("retData").getBoolean("isOnline"));
        // With no active network, network info answers 000001.
        assertEquals("000001", h5.call("getNetworkInfoForNetwork", "{}").getString("retCode"));

        ok(h5.call("removeNetStateEventListenerForNetwork", "{key:'home'}"));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast before the count is checked, so a late
        // event cannot slip past.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Still only the one event from before the removal.
        assertEquals(1, h5.events.size());
    }

    /**
     * Asserts success and returns the answer so calls can chain, with the whole answer as the
     * failure message.
     */
    static JSONObject ok(JSONObject answer) throws Exception {
        assertEquals(answer.toString(), "000000", answer.getString("retCode"));
        return answer;
    }
}
