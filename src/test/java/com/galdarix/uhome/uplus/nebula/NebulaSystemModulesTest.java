/*
 * Exercises the system-facing plugin modules from H5 pages under Robolectric. It covers closing a
 * login page, permission queries and requests, message passing both ways through
 * LocalBroadcastManager, logging, local values and language, the secure window flag, app and phone
 * info, and desktop shortcuts. Each check reads either the answer from NebulaStart.call or the
 * Android state the action changed. That state is the Activity's finishing flag, the window flags
 * or the ShortcutManager's pinned list.
 */
package com.galdarix.uhome.uplus.nebula;

import static com.galdarix.uhome.uplus.nebula.NebulaStart.call;
import static com.galdarix.uhome.uplus.nebula.NebulaStart.param;
import static com.galdarix.uhome.uplus.nebula.NebulaStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.util.Base64;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebulacore.core.H5PageImpl;
import com.galdarix.uhome.sybird.PageLauncherActivity;
import com.galdarix.uhome.sybird.application.init.UpPluginsInit;
import com.galdarix.uhome.upbase.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NebulaSystemModulesTest {

    @After
    public void tearDown() {
        NebulaStart.finish();
    }

    /** Closing a login page whose targetUrl is a plain route leaves the page. */
    @Test
    public void loginPageClosesWithPlainTarget() {
        NebulaStart.start();
        // targetUrl rides as a query parameter of a usercenter page. The close is read from the
        // Activity's finishing flag, since sendEvent's answer is not awaited.
        H5PageImpl page = NebulaStart.openPage("https://pages.app.example/usercenter/index.html?targetUrl=mpaas://mall");
        page.sendEvent("manualCloseH5page", null);
        assertTrue(((Activity) page.getContentView().getContext()).isFinishing());
    }

    /**
     * Permissions are queried and, once the user granted them, requested; a native message
     * reaches the page that subscribed and the page's message reaches native code; a page log is
     * printed; local values and the app language persist; the window is made secure; app and phone
     * info are answered; a desktop shortcut to a detail page is pinned.
     */
    @Test
    public void permissionMessageLogAndSystemActions() {
        NebulaStart.start();
        H5PageImpl page = NebulaStart.openPage("https://virtual.host.example/sys/index.html");
        JSONArray camera = new JSONArray();
        camera.add("camera");

        // retData lists one entry per requested permission, with its name and granted state;
        // nothing is granted at this point.
        JSONObject state = call(page, "queryPermission", param("permissions", camera)).getJSONArray("retData").getJSONObject(0);
        assertEquals("camera", state.getString("name"));
        assertEquals(false, state.getBoolean("granted"));
        // Granting in the shadow application plays the user allowing it, so the request with
        // immediate true answers granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        JSONObject requested = call(page, "requestPermissionV2", param("permissions", camera, "immediate", true));
        assertEquals(true, requested.getJSONArray("retData").getJSONObject(0).getBoolean("granted"));
        // An empty permission list is refused with 900003.
        assertEquals("900003", call(page, "requestPermissionV2", param("permissions", new JSONArray())).getString("retCode"));
        // on a phone without Bluetooth its switch answers off
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        JSONObject bluetooth = call(page, "querySystemPermission", param("permissions", JSONArray.parseArray("['bluetooth']")));
        assertEquals(false, bluetooth.getJSONArray("retData").getJSONObject(0).getBoolean("granted"));

        // the page subscribes, native code posts to it; the page's message goes to native receivers
        page.sendEvent("h5PageStarted", param("url", page.getUrl()));
        page.sendEvent("addEventListener", param("eventName", "orderPaid"));
        // Native senders use the PUSH_MESSAGE_TO_H5 action, with the message name and its JSON
        // content as extras.
        Intent push = new Intent("PUSH_MESSAGE_TO_H5").putExtra("H5MessageName", "orderPaid").putExtra("H5MessageContent", "{\"orderId\":\"o-7\"}");
        LocalBroadcastManager.getInstance(page.getContentView().getContext()).sendBroadcast(push);
        waitFor(() -> !page.getBridge().getSentToWeb().isEmpty());
        // The newest push is read, since earlier pushes may also be in the list; its data is the
        // content parsed as JSON.
        JSONObject pushed = page.getBridge().getSentToWeb().get(page.getBridge().getSentToWeb().size() - 1);
        assertEquals("orderPaid", pushed.getString("name"));
        assertEquals("o-7", pushed.getJSONObject("data").getString("orderId"));
        List<String> received = new ArrayList<>();
        // Registered for PUSH_MESSAGE_TO_NATIVE_ followed by the key the page sends, and the body
        // is read from an extra named by that key.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("scan"));
            }
        }, new IntentFilter("PUSH_MESSAGE_TO_NATIVE_scan"));
        assertEquals("000000", call(page, "sendMessageToNative", param("key", "scan", "body", "code-1")).getString("retCode"));
        // The receiver has already run when call returns, because waiting for the answer idles the
        // main looper LocalBroadcastManager delivers on.
        assertEquals("code-1", received.get(0));

        // Console logging is switched on before printLog; the answer to the switch itself is not
        // checked.
        call(page, "enableConsoleLog", param("enable", true));
        assertEquals("000000", call(page, "printLog", param("level", "info", "tag", "h5", "msg", "hello")).getString("retCode"));

        assertEquals("000000", call(page, "saveValueToLocal", param("key", "theme", "value", "dark")).getString("retCode"));
        assertEquals("dark", call(page, "getValueFromLocal", param("key", "theme")).getString("retData"));
        // The language goes in under the uplus_plugin_app_language key and comes back from
        // getAppLanguage.
        call(page, "setAppLanguage", param("uplus_plugin_app_language", "en"));
        assertEquals("en", call(page, "getAppLanguage", null).getString("retData"));
        call(page, "setScreenSecure", param("secure", true));
        // setScreenSecure is checked through FLAG_SECURE in the hosting Activity's window
        // attributes.
        int flags = ((Activity) page.getContentView().getContext()).getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        JSONObject appInfo = call(page, "getAppInfo", null);
        // appId must equal what AppUtils reports for the app.
        assertEquals(appInfo.toJSONString(), AppUtils.getAppId(), appInfo.getJSONObject("retData").getString("appId"));
        JSONObject phoneInfo = call(page, "getPhoneInfo", null);
        assertEquals(phoneInfo.toJSONString(), android.os.Build.MODEL, phoneInfo.getJSONObject("retData").getString("model"));

        // UpPluginsInit hands over the app's shortcut maker: the shortcut is pinned with the page's
        // image, and it starts the launcher with the app's link to the detail page
        new UpPluginsInit().preInit(RuntimeEnvironment.getApplication());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A 4 by 4 PNG sent as a base64 data URL gives the shortcut its image; NO_WRAP keeps the
        // base64 on one line.
        String image = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        assertEquals("000000", call(page, "createDesktopShortcut", param("id", "mall-7", "name", "Mall", "image", image, "detailUrl", "flutter://mall/detail?id=7")).getString("retCode"));
        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        // Pinned shortcuts start empty in this application, so index 0 is the one just made.
        ShortcutInfo pinned = shortcuts.getPinnedShortcuts().get(0);
        assertEquals("mall-7", pinned.getId());
        assertEquals("Mall", pinned.getShortLabel().toString());
        assertEquals(Icon.TYPE_BITMAP, pinned.getIcon().getType());
        assertEquals(PageLauncherActivity.class.getName(), pinned.getIntent().getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, pinned.getIntent().getAction());
        assertEquals("sybird://target/mall/detail?id=7", pinned.getIntent().getDataString());
        // a missing name keeps the module's own answer
        assertEquals("000002", call(page, "createDesktopShortcut", param("id", "mall-8", "image", image, "detailUrl", "flutter://mall/detail?id=8")).getString("retCode"));
        // Still one pinned shortcut, so the call without a name pinned nothing.
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
    }
}
