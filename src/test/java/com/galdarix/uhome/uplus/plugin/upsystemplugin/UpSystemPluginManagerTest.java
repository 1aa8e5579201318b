/*
 * Runs the system plugin's actions from an H5 page and checks each effect on the Android side:
 * clipboard, window flags, status bar style, package lookups, screen and fold checks, vibration
 * and pinned shortcuts. Unlike the other plugin tests, it starts the plugins through
 * UpPluginsInit.preInit after AppContext is set, with no separate plugin manager init. Each answer
 * is checked with ok or against an error code, and its effect is then read back from Robolectric's
 * shadows or the page's window.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;

import com.galdarix.uhome.sybird.PageLauncherActivity;
import com.galdarix.uhome.sybird.application.init.UpPluginsInit;
import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.plugin.PluginCalls;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpSystemPluginManagerTest {

    /**
     * Clipboard, keyboard subscription, screen lock and secure flags, status bar, app
     * installed, large screen, fold, haptic and desktop shortcut, for an H5 page.
     */
    @Test
    public void systemActionsForH5() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as BirdApplication, then UpPluginsInit.preInit
        AppContext.initContext(app);
        // No plugin manager init follows, so preInit alone has to leave the system actions ready
        // for h5.call.
        new UpPluginsInit().preInit(app);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PluginCalls h5 = new PluginCalls(PluginPlatform.Nebula, page);

        ok(h5.call("setClipboardForAction", "{value:'ABC-123'}"));
        // The value is checked in the system clipboard first and then read back through the
        // plugin, so get returns what set wrote.
        assertEquals("ABC-123", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("ABC-123", ok(h5.call("getClipboardForAction", "{}")).getJSONObject("retData").getString("value"));

        // Subscribing and cancelling with the same key and eventName are only checked for success;
        // no keyboard event is raised.
        ok(h5.call("addKeyboardSubscriptionForAction", "{key:'k1', eventName:'kb'}"));
        ok(h5.call("cancelKeyboardSubscriptionForAction", "{key:'k1', eventName:'kb'}"));

        ok(h5.call("preventLockScreenForAction", "{prevent:true}"));
        ok(h5.call("setScreenSecureForAction", "{secure:true}"));
        // Both flags land on the page's window attributes; setting prevent to false then clears
        // only FLAG_KEEP_SCREEN_ON.
        int flags = page.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        ok(h5.call("preventLockScreenForAction", "{prevent:false}"));
        assertEquals(0, page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Without a secure parameter the action answers "000002".
        assertEquals("000002", h5.call("setScreenSecureForAction", "{}").getString("retCode"));

        // Only success and an integer height are checked, since the value depends on the device
        // configuration.
        ok(h5.call("getStatusBarHeightForAction", "{}")).getJSONObject("retData").getInt("height");
        ok(h5.call("setStatusBarStyleForSystem", "{barStyle:0}"));
        // barStyle 0 sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on the decor view; barStyle 5 is not
        // accepted and answers "000002".
        assertTrue((page.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertEquals("000002", h5.call("setStatusBarStyleForSystem", "{barStyle:5}").getString("retCode"));

        // appName weixin is checked as the package com.tencent.mm: false before it is added to the
        // shadow package manager and true after.
        assertFalse(ok(h5.call("checkAppInstallForSystem", "{appName:'weixin'}")).getJSONObject("retData").getBoolean("isInstalled"));
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weixin);
        assertTrue(ok(h5.call("checkAppInstallForSystem", "{appName:'weixin'}")).getJSONObject("retData").getBoolean("isInstalled"));

        // Robolectric's default device configuration reports neither a large screen nor a fold
        // device.
        assertFalse(ok(h5.call("checkIsLargeScreenAction", "{}")).getJSONObject("retData").getBoolean("isLargeScreen"));
        assertFalse(ok(h5.call("checkFoldDeviceAction", "{}")).getJSONObject("retData").getBoolean("isFoldDevice"));
        ok(h5.call("ImpactFeedBackForSystem", "{}"));
        // The shadow vibrator records the length of the last vibration, here 500 milliseconds.
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // UpPluginsInit hands over the app's shortcut maker: the shortcut is pinned, and it starts
        // the launcher with the app's link to the detail page (as DeepLinkTest opens such links)
        ok(h5.call("createDesktopShortcutForAction", "{id:'s1', name:'Washer', image:'https://img.example/w.png', detailUrl:'flutter://device/washer?deviceId=d1'}"));
        // get(0) is the only pinned shortcut; the call's id and name become its id and short
        // label.
        ShortcutInfo pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
        assertEquals("s1", pinned.getId());
        assertEquals("Washer", pinned.getShortLabel().toString());
        // an image URL is not loaded: the app's icon
        assertEquals(Icon.TYPE_RESOURCE, pinned.getIcon().getType());
        assertEquals(PageLauncherActivity.class.getName(), pinned.getIntent().getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, pinned.getIntent().getAction());
        assertEquals("sybird://target/device/washer?deviceId=d1", pinned.getIntent().getDataString());
        // a page the launcher cannot open, and a missing name, pin nothing
        assertEquals("000001", h5.call("createDesktopShortcutForAction", "{id:'s2', name:'Oven', image:'https://img.example/o.png', detailUrl:'https://vdn.example/oven.html'}").getString("retCode"));
        // A missing name answers "000002", a different code from the "000001" given for the https
        // page.
        assertEquals("000002", h5.call("createDesktopShortcutForAction", "{id:'s3', image:'https://img.example/o.png', detailUrl:'flutter://device/oven'}").getString("retCode"));
        // The count stays at one, so neither failed call pinned anything before answering.
        assertEquals(1, app.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
    }

    /**
     * Asserts success and prints the whole answer on failure, then returns it for chaining.
     */
    static JSONObject ok(JSONObject answer) throws Exception {
        assertEquals(answer.toString(), "000000", answer.getString("retCode"));
        return answer;
    }
}
