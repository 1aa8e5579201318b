/*
 * Drives the resource plugin's named actions through the Flutter call-method helper against the
 * fake resource backend. It follows one mPaaS package from listing through install and load report
 * to uninstall. Setup reports a connected Wi-Fi network and registers the actions. It also gives
 * the helper a message channel that pushes every sent message into the events queue. Each call
 * returns the callback's JSON within 30 s, while the install and uninstall outcomes arrive
 * separately as events, which event() reads.
 */
package com.galdarix.uhome.uplus.upresourceplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import com.galdarix.uhome.uplus.resource.ResourceStart;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import server.Backend;
import server.ResourceArea;

@RunWith(RobolectricTestRunner.class)
public class UpPluginResourceManagerTest {
    private Backend backend;
    private CallMethodHelper helper;
    /**
     * Filled by the message channel as messages are sent; event() takes them in arrival order, one
     * per install or uninstall.
     */
    private final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        backend = ResourceStart.start(app);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // as UpPluginsInit registers them; Flutter's ResourcePlugin calls the actions by name
        UpPluginResourceManager.getInstance().init();
        helper = CallMethodHelper.getCallMethod(PluginPlatform.Flutter);
        helper.setMessageChannel(new com.galdarix.uhome.uplus.plugin.basecore.call.MessageChannel() {
            @Override
            public <Data> void sendMessage(Data data) {
                events.add(data);
            }
        });
    }

    /** The resource actions list, install, report and uninstall a package for an H5/Flutter caller. */
    @Test
    public void actionsListInstallReportAndUninstall() throws Exception {
        backend.area(ResourceArea.class).publish("mPaaS", "pluginapp", "4.0.0", Map.of("index.html", "<html>p</html>"));
        // type and name identify the package for every action; version is added before the
        // install.
        JSONObject args = new JSONObject().put("type", "mPaaS").put("name", "pluginapp");

        JSONObject list = call("requestNormalResListForResource", args);
        assertEquals("000000", list.getString("retCode"));
        // Only one version is published, so the list holds just that one, and index 0 is 4.0.0.
        assertEquals("4.0.0", list.getJSONArray("retData").getJSONObject(0).getString("version"));
        assertEquals("4.0.0", call("getLatestInfoForResource", args).getJSONObject("retData").getString("version"));

        args.put("version", "4.0.0");
        // The install call answers at once with a task id; the install outcome itself comes later
        // as a change event.
        String taskId = call("installForResource", args).getJSONObject("retData").getString("taskId");
        JSONObject installed = event();
        assertEquals("000000", installed.getString("retCode"));
        // active reads 1 after the install and 0 after the uninstall below.
        assertEquals(1, installed.getJSONObject("retData").getInt("active"));
        String path = call("getLatestInstalledInfoForResource", args).getJSONObject("retData").getString("path");
        // The installed path is a directory that holds the published index.html.
        assertTrue(new File(path, "index.html").isFile());
        // Installing the same version again answers 250004 instead of starting a second task.
        assertEquals("250004", call("installForResource", args).getString("retCode"));
        assertFalse(taskId.isEmpty());

        assertEquals("000000", call("reportResourceLoadedForResource", args).getString("retCode"));
        // The load report reaches the backend in the background, so the test polls up to 50 times,
        // 100 ms apart, about 5 s, before asserting on resName and resVersion.
        for (int i = 0; i < 50 && backend.area(ResourceArea.class).loadReports().stream()
                .noneMatch(r -> r.get("resName").getAsString().equals("pluginapp")); i++) {
            Thread.sleep(100);
        }
        assertTrue(backend.area(ResourceArea.class).loadReports().stream()
                .anyMatch(r -> r.get("resName").getAsString().equals("pluginapp") && r.get("resVersion").getAsString().equals("4.0.0")));

        // The uninstall call's own answer is not checked; the change event and the removed
        // directory are checked instead.
        call("uninstallForResource", args);
        assertEquals(0, event().getJSONObject("retData").getInt("active"));
        assertFalse(new File(path).exists());
        // An install with a type but no name answers 250002.
        assertEquals("250002", call("installForResource", new JSONObject().put("type", "mPaaS")).getString("retCode"));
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
                // An error carries its own data when that is given; otherwise retCode and retInfo
                // are built from the error code and text.
                results.add(errorData != null ? errorData : new JSONObject(Map.of("retCode", errorCode, "retInfo", errorInfo)));
            }

            @Override
            public void notImplemented() {
                results.add(new JSONObject(Map.of("retCode", "notImplemented")));
            }
        });
        // Waits on the queue for up to 30 s without idling the main looper.
        JSONObject result = results.poll(30, TimeUnit.SECONDS);
        if (result == null) {
            throw new AssertionError(action + " answered nothing");
        }
        return result;
    }

    /** The next change event's data (the install or uninstall outcome). */
    private JSONObject event() throws Exception {
        Object event = events.poll(30, TimeUnit.SECONDS);
        if (event == null) {
            throw new AssertionError("no change event");
        }
        // Each message is taken to be a JSONObject whose eventData holds the outcome; a message of
        // any other type fails with a ClassCastException.
        return ((JSONObject) event).getJSONObject("eventData");
    }
}
